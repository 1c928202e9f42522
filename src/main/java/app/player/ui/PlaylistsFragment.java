/*
 * Lists the current user's playlists of one type, songs or music videos, as pages from the
 * playlist data source ordered newest first, with a create row above them. getPlaylistType picks
 * the type from sortMode, and both loading and creating use it, so a new playlist belongs to the
 * list being shown. A tap opens a playlist in PlaylistItemsFragment or opens the create dialog,
 * and each row's more button offers delete or rename. Creating or renaming reloads the list,
 * deleting removes the row locally, and item changes from the items screen arrive over the event
 * bus, where this fragment stays registered from onCreate to onDestroy.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.musyapp.R;

import java.util.HashMap;

import org.json.JSONObject;

import info.hoang8f.android.segmented.SegmentedGroup;
import orion.app.ui.common.PagedListFragment;
import orion.lib.core.DialogCallbackAdapter;
import orion.lib.services.playlist.model.PlaylistEntry;

public class PlaylistsFragment extends PagedListFragment<PlaylistEntry> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with unregister in onDestroy; changedPlaylistItemsActionEvent is delivered only
		// while registered.
		EventBusHolder.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBusHolder.getInstance().unregister(this);
	}

	@Override
	protected PostApi getDataSource() {

		// Created once and reused for loads, creates, renames and deletes.
		if (dataSource == null) {
			dataSource = new PlaylistProvider(AppConfig2.getInstance()
					.getHttpClient()).getApi();
		}

		return dataSource;
	}

	@Override
	protected String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Playlists);
	}

	@Override
	protected String getObjectType() {
		return "Playlist";
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

	@Override
	protected boolean isSearchHeaderCompact() {
		return false;
	}

	@Override
	protected int getHeaderLayout() {
		return R.layout.artist_event_list_view_header;
	}

	@Override
	protected void onFilterGroupReady(SegmentedGroup segment) {
		// Labels the two filter buttons with the two playlist types that getPlaylistType chooses
		// between.
		RadioButton leftButton = (RadioButton) segment
				.findViewById(R.id.button1);
		RadioButton rightButton = (RadioButton) segment
				.findViewById(R.id.button2);
		leftButton.setText(getString(R.string.MainTabFragment_Songs));
		rightButton.setText(getString(R.string.MainTabFragment_MV));
	}

	@Override
	protected ArrayAdapter createAdapter() {
		if (this.adapter != null) {
			return this.adapter;

		} else {
			this.adapter = new PlaylistAdapter(this.baseActivity);

			// When hasItemListener returns false, itemListener stays unset and PlaylistAdapter
			// hides each row's more button.
			if (hasItemListener()) {
				((PlaylistAdapter) this.adapter).itemListener = this;
			}

		}

		return this.adapter;
	}

	/**
	 * Overridable switch for the per-row action menu.
	 */
	protected boolean hasItemListener() {
		return true;
	}

	@Override
	protected void loadPage(int page) {

		// A request already in flight makes this call do nothing.
		if (this.loading)
			return;
		this.loading = true;

		String userId = UserSession.getInstance().getUserId();

		JSONObject where = new JSONObject();
		// Filters by app, user and playlist type, and the results are sorted by creation time,
		// newest first.
		JsonUtils.putJson(where, AppConfig.getInstance().getAppId(), "appId");
		JsonUtils.putJson(where, userId, "userId");
		JsonUtils.putJson(where, getPlaylistType(), "type");
		String orderBy = "created desc";
		// Pages count from 1: page 1 gives skip 0, page 2 gives skip pageSize.
		page = Math.max(page - 1, 0);

		int skip = pageSize * page;

		getDataSource().findAllWithString(skip, pageSize, orderBy, where, null, listCallback);
	}

	protected String getPlaylistType() {
		// sortMode 1 selects music-video playlists; any other value selects songs.
		return sortMode == 1 ? "MusicVideo" : "Song";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list header takes position 0 and opens nothing, so the create row ends up at adjusted
		// 0. The adapter items start at adjusted 1, which is why one more is subtracted below.
		int adjustedPosition = position - 1;
		if (adjustedPosition < 0) {
			return;
		}

		// For example, list position 3 becomes adjusted 2 and opens adapter item 1.
		if (adjustedPosition == 0) {
			showCreateDialog();
		} else {

			PlaylistEntry selectedEntry = (PlaylistEntry) adapter
					.getItem(adjustedPosition - 1);
			openPlaylist(selectedEntry);
		}

	}

	/**
	 * Pushes a new items screen that receives the entry's name and id through its arguments.
	 */
	protected void openPlaylist(PlaylistEntry entry) {

		PlaylistItemsFragment fragment = PlaylistItemsFragment
				.newInstance(entry);

		pushFragment(fragment);

	}

	@Override
	public void onItemAction(Object item2, int position) {

		// Items other than a PlaylistEntry are ignored.
		if (item2 instanceof PlaylistEntry) {

			final PlaylistEntry model = (PlaylistEntry) item2;
			OptionMenus.showDeleteRenameMenu(this.baseActivity, model, new OptionMenus.SelectListener() {

				@Override
				public void onSelect(String title) {

					Activity context = PlaylistsFragment.this.baseActivity;

					// Options are matched, ignoring case, by their displayed title against the
					// delete and rename strings.
					if (title.equalsIgnoreCase(context.getResources()
							.getString(R.string.Menu_Option_Action_Delete))) {
						OptionMenus.showDeleteConfirmDialog(context, new OptionMenus.ConfirmListener() {
							@Override
							public void onConfirm() {
								deletePlaylist(model);
							}
						});
					} else if (title.equalsIgnoreCase(context.getResources()
							.getString(R.string.Menu_Option_Action_Rename))) {
						showRenameDialog(model);
					}

				}

			});

		}

	}

	private void showCreateDialog() {
		Context context = this.baseActivity;

		DialogUtils.showOkCancelDialogWithTitleRes(context,
				R.string.PlaylistFragment_Create_A_Playlist, null,
				new DialogCallbackAdapter() {
					@Override
					public void onDialogInput(DialogInterface dialog,
							String text) {
						// Empty input creates nothing; isEnabled below also reports false for
						// empty or unchanged text.
						if (!TextUtils.isEmpty(text)) {
							createPlaylist(text);
						}
					}

					@Override
					public boolean isEnabled(String text, boolean unchanged) {
						return !unchanged && !TextUtils.isEmpty(text);
					}
				});
	}

	private void createPlaylist(String title) {

		String userId = UserSession.getInstance().getUserId();

		HashMap<String, Object> params = new HashMap<String, Object>();
		MapUtils.putIfNotNull(params, "title", title);
		MapUtils.putIfNotNull(params, "userId", userId);
		MapUtils.putIfNotNull(params, "appId", AppConfig.getInstance()
				.getAppId());
		MapUtils.putIfNotNull(params, "type", getPlaylistType());

		PostApi dataSource = getDataSource();
		dataSource.create(params, new ItemCallback<PlaylistEntry>() {

			@Override
			public void onSuccess(PlaylistEntry entry) {
				// The whole list is reloaded so the new playlist shows in its sorted place instead
				// of being inserted locally.
				reload();
			}

			@Override
			public void onError(Throwable error) {
				Logger.error("Cannot create playlist: " + error);
			}

		});
	}

	private void deletePlaylist(final PlaylistEntry model) {

		PostApi dataSource = getDataSource();
		// The row leaves the adapter only after the server confirms the delete; a failure is only
		// logged.
		dataSource.deleteById(model.id, new ItemCallback() {

			@Override
			public void onSuccess(Post result) {

				adapter.remove(model);

			}

			@Override
			public void onError(Throwable error) {
				Logger.error("Cannot delete playlist: " + error);
			}

		});
	}

	private void showRenameDialog(final PlaylistEntry model) {
		Context context = this.baseActivity;
		// The current name is passed as the dialog's initial text, and isEnabled returns false
		// while the text is unchanged or empty.
		DialogUtils.showOkCancelDialogWithTitleRes(context,
				R.string.Menu_Option_Action_Rename, model.name,
				new DialogCallbackAdapter() {
					@Override
					public void onDialogInput(DialogInterface dialog,
							String input) {
						renamePlaylist(model, input);
					}

					@Override
					public boolean isEnabled(String text, boolean unchanged) {
						return !unchanged && !TextUtils.isEmpty(text);
					}
				});
	}

	private void renamePlaylist(PlaylistEntry model, String title) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		MapUtils.putIfNotNull(params, "title", title);
		MapUtils.putIfNotNull(params, "id", model.id);
		// The entry's modified value, as loaded, is sent along with the id and new title.
		MapUtils.putIfNotNull(params, "modified", model.modifiedText);

		PostApi dataSource = getDataSource();
		dataSource.save(params, new ItemCallback<PlaylistEntry>() {

			@Override
			public void onSuccess(PlaylistEntry entry) {
				reload();
			}

			@Override
			public void onError(Throwable error) {
				Logger.error("Cannot create playlist: " + error);
			}

		});
	}

	@Subscribe
	public void changedPlaylistItemsActionEvent(EmptyModelB event) {
		// Posted by the items screen after it deletes an item, so the playlists and their item
		// counts are loaded again.
		reload();
	}

}
