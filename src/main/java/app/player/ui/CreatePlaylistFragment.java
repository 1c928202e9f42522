/*
 * Lets the user pick one playlist from the inherited playlist list and add the "baseEntry"
 * argument to it. onActivityCreated reads the argument, hides the header and sets sortMode before
 * the inherited setup runs. createAdapter installs a PlaylistPickerAdapter that reports selection
 * changes back here, which enable or disable the update menu item. That menu action runs
 * showCreateDialog, which checks the type match, sends a create request and, on success, posts an
 * event and closes the activity.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import orion.lib.core.AppContext;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.playlist.model.PlaylistEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;

/**
 * Fragment delle playlist'
 * 
 */
public class CreatePlaylistFragment extends PlaylistsFragment implements PlaylistPickerAdapter.SelectionListener {

	private MenuItem updateMenuItem;

	/**
	 * Stays null when the fragment has no arguments.
	 */
	private Post baseEntry;

	private PostApi playlistApi;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Controllo i parametri
		if (this.getArguments() != null) {
			baseEntry = (Post) getArguments().getParcelable("baseEntry");
		}

		headerView.setVisibility(View.GONE);
		// Nascondiamo la toolbox
		if (headerView != null) {
			View separatorView = headerView.findViewById(R.id.separatorContainer);
			if (separatorView != null) {
				separatorView.setVisibility(View.GONE);
			}

			// Nascondo la toolbox
			headerView.setVisibility(View.GONE);
		}

		// Il tipo di lista dipende dall'entry: 1 per i video musicali, 0 altrimenti
		if (baseEntry instanceof MusicVideoEntry) {
			// Assigned before super.onActivityCreated so the value is already set when the
			// inherited setup runs.
			sortMode = 1;
		} else {
			sortMode = 0;
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void reload() {
		// Clearing first drops selections pointing at old rows; the listener callback also
		// disables the update item.
		if (adapter != null) {
			((PlaylistPickerAdapter) adapter).clearSelection();
		}

		super.reload();
	}

	@Override
	protected ArrayAdapter createAdapter() {

		// Returning the existing adapter keeps one adapter, and its selection, across repeated
		// calls.
		if (adapter != null) {

			return adapter;
		}

		adapter = new PlaylistPickerAdapter(baseActivity);
		if (this.hasItemListener()) {
			((PlaylistPickerAdapter) adapter).itemListener = this;
		}
		((PlaylistPickerAdapter) adapter).listener = this;

		return adapter;
	}
	
	@Override
	public boolean prepareMenu(Menu menu) {
		if (menu != null) {
			menu.clear();
			getActivity().getMenuInflater().inflate(
					R.menu.group_invite_member_option_menu, menu);
			// The first inflated item is retitled as the update action and enabled only while
			// something is selected.
			updateMenuItem = menu.getItem(0);
			updateMenuItem.setTitle(getResources().getString(R.string.Commons_Update));
			
			if (adapter != null) {
				updateMenuItem.setEnabled(((PlaylistPickerAdapter)adapter).hasSelection());
			}

		}
		return true;
	}

	@Override
	public boolean handleOptionsItem(MenuItem item) {
		if (item.getItemId() == R.id.GroupMember_Invite) {
			this.showCreateDialog();
		}

		return false;
	}
	
	/**
	 * Left empty so a row tap never opens the playlist; row clicks go to the adapter's selectEntry
	 * instead.
	 */
	@Override
	protected void openPlaylist(PlaylistEntry entry) {
	}
	

	@Override
	public void onSelectionChanged(boolean hasSelection) {
		this.updateMenuItem.setEnabled(hasSelection);
	}
	
	private void showCreateDialog() {
		final ArrayList<PlaylistEntry> selectedEntries = ((PlaylistPickerAdapter) adapter).getSelectedEntries();
		
		if (!CollectionUtils.isEmpty(selectedEntries)) {
			// selectEntry clears the list before adding, so at most one entry is selected and
			// index 0 is it.
			final PlaylistEntry entry = selectedEntries.get(0);
			final String playlistType = this.getPlaylistType();
			
			final String objectType = this.baseEntry.getTitle();
			
			// Compared case-insensitively; on a mismatch only the error dialog appears and no
			// request is sent.
			if (!objectType.equalsIgnoreCase(playlistType)) {
				DialogUtils.showMessageDialog(baseActivity, R.string.Commons_Error, R.string.PlaylistFragment_Playlist_Type_Missmatch);
			} else {
					String playlistId = entry.id;
					String objectId = this.baseEntry.id;
					// The item count becomes the position, so a playlist with 5 items gets the new
					// item at order 5, after the last one.
					int order = entry.itemCount;
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					MapUtils.putIfNotNull(params, "playlistId", playlistId);
					MapUtils.putIfNotNull(params, "objectType", objectType);
					MapUtils.putIfNotNull(params, "objectId", TextWrapUtils.addPrefix(objectId));
					MapUtils.putIfNotNull(params, "order", order);
					
					// Created on first use and reused for later requests.
					if (playlistApi == null) {
						playlistApi = new PlaylistItemProvider(
								AppConfig2.getInstance().getHttpClient()).getApi();
					}
					
					playlistApi.create(params, new ItemCallback<PlaylistItemEntry>() {
						
						@Override
						public void onSuccess(PlaylistItemEntry entry) {
							//Invio l'evento a tutte le activity
							EventBusHolder.getInstance().post(new EmptyModelB());
							
							// getActivity() is null if the fragment was detached before the
							// response arrived.
							if (getActivity() != null) {
								getActivity().finish();
							}
							
						}
						
						@Override
						public void onError(Throwable error) {
							// The activity stays open on failure, so the user can pick again.
							Logger.d("Cannot create playlist: " + error);
							AppContext.instance.handleError(error);
						}
					});
			}
		}
	}

}
