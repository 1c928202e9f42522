/*
 * Shows the items of one playlist as a paged, drag-sortable list, loading pages from the
 * playlist-item data source filtered by playlist id and sorted by order ascending. A tap on the
 * header starts shuffled playback of the whole list, and a tap on an item starts playback at that
 * item; the play event posted depends on the item type. The options menu's edit toggle turns on
 * dragging in the list and edit mode in the adapter. dropListener applies each move to the adapter
 * and sets orderChanged, and the new order is sent to the server when editing is switched off.
 * Deleting an item from its more menu removes it on the server and in the adapter, then posts an
 * EmptyModelB event that PlaylistsFragment handles by reloading.
 */
package app.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.mobeta.android.dslv.DragSortListView;
import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.PagedListFragment;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.playlist.model.PlaylistEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;
import orion.lib.services.song.model.SongEntry;

public class PlaylistItemsFragment extends PagedListFragment implements
		PlaylistItemAdapter.ItemMenuListener {

	/**
	 * Filled from the arguments in onActivityCreated, using the keys written by newInstance.
	 */
	private String playlistTitle;
	private String playlistId;
	private MenuItem editMenuItem;

	/**
	 * Created the first time a reorder is saved and reused after that.
	 */
	private PlaylistItemProvider playlistService;

	/**
	 * Current edit-mode state; it starts false and is flipped only by toggleEditMode.
	 */
	private boolean editing;
	/**
	 * Set by a drop that moved an item, cleared on the next toggle.
	 */
	private boolean orderChanged;

	/**
	 * Sends page results and errors to onDataLoaded and onLoadError, which also refresh the edit
	 * menu.
	 */
	private final ListCallback loadListener = new ListCallback<PlaylistItemEntry>() {

		@Override
		public void onSuccess(List<PlaylistItemEntry> items) {
			onDataLoaded(items);
		}

		@Override
		public void onError(Throwable error) {
			onLoadError(error);
		}

	};

	/**
	 * The title and id travel in the arguments bundle, which the framework keeps across fragment
	 * re-creation.
	 */
	public static PlaylistItemsFragment newInstance(PlaylistEntry playlist) {
		final PlaylistItemsFragment f = new PlaylistItemsFragment();
		final Bundle args = new Bundle();
		args.putString("PlaylistTitle", playlist.name);
		args.putString("PlaylistId", playlist.id);
		f.setArguments(args);
		return f;
	}

	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			PlaylistItemAdapter adapter = (PlaylistItemAdapter) PlaylistItemsFragment.this.adapter;
			// Moves by removing and then inserting at the target index. For example, from 0 to 2
			// on [A,B,C] removes A to give [B,C], then inserts it at 2 to give [B,C,A]. A drop on
			// the same slot changes nothing and does not mark the order as changed.
			if (from != to) {
				PlaylistItemEntry item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);

				orderChanged = true;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The arguments are read before the base class setup runs, so getDefaultTitle and loadPage
		// already see the title and id if that setup calls them.
		final Bundle args = getArguments();
		if (args != null) {
			playlistTitle = args.getString("PlaylistTitle");
			playlistId = args.getString("PlaylistId");
		}

		super.onActivityCreated(savedInstanceState);
		editing = false;

		// Dragging applies only when the layout provides a DragSortListView; it starts disabled
		// and toggleEditMode switches it.
		if (this.listView instanceof DragSortListView) {
			DragSortListView dView = (DragSortListView) this.listView;
			dView.setDropListener(dropListener);
			dView.setDragEnabled(editing);
		}
	}

	@Override
	public boolean prepareMenu(Menu menu) {
		if (menu != null) {
			// The menu is cleared and inflated again on each prepare, so editMenuItem is fetched
			// anew each time; the first item of the inflated menu is used as the edit toggle.
			menu.clear();

			Activity activity = getActivity();
			MenuInflater inflater = activity.getMenuInflater();
			inflater.inflate(R.menu.playlist_item_editing_option_menu, menu);

			editMenuItem = menu.getItem(0);
			updateEditMenu();
		}
		return true;
	}

	@Override
	public boolean handleOptionsItem(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.PlaylistItem_Editing_menu) {
			toggleEditMode();
		}

		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cc_list_view_sortable_fragment;
	}

	@Override
	protected void addSearchHeader() {

		// This header takes list position 0, which onItemClick treats as the play-all row.
		this.headerView = this.inflater.inflate(R.layout.playlist_item_header_view, null,
				false);
		this.listView.addHeaderView(headerView);
		this.listView.setHeaderDividersEnabled(false);
		this.listView.setFooterDividersEnabled(false);

	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

	@Override
	public void onRefresh() {
		// Reloads only when the list is empty; a list that already has items is left alone.
		if (this.adapter != null && this.adapter.getCount() == 0) {
			setProgressShown(true);
			reload();
		}
	}

	@Override
	protected void onDataLoaded(List aItems) {
		super.onDataLoaded(aItems);
		updateEditMenu();
	}

	@Override
	protected void onLoadError(Throwable error) {
		super.onLoadError(error);
		updateEditMenu();
	}

	@Override
	protected ArrayAdapter createAdapter() {
		// Created once and reused, with this fragment registered as the adapter's menu listener.
		if (this.adapter != null) {
			return this.adapter;

		} else {
			this.adapter = new PlaylistItemAdapter(this.baseActivity);
			((PlaylistItemAdapter) this.adapter).listener = this;
		}

		return this.adapter;
	}

	@Override
	protected void loadPage(int page) {

		// A request already in flight makes this call do nothing.
		if (this.loading)
			return;
		this.loading = true;

		JSONObject where = new JSONObject();

		JsonUtils.putJson(where, playlistId, "playlistId");
		String orderBy = "order ASC";

		// Pages count from 1 here; page 1 and anything lower give skip 0. With pageSize 20, page 3
		// gives skip 40.
		page = Math.max(page - 1, 0);

		int skip = pageSize * page;

		getDataSource().findAllWithString(skip, pageSize, orderBy, where, null,
				loadListener);

	}

	@Override
	protected PostApi getDataSource() {

		// Built once and cached in dataSource for later loads and deletes.
		if (dataSource == null) {
			dataSource = new PlaylistItemProvider(
					AppConfig2.getInstance().getHttpClient()).getApi();
		}

		return dataSource;
	}

	@Override
	protected String getDefaultTitle() {
		return playlistTitle;
	}

	@Override
	protected String getObjectType() {
		return "PlaylistItem";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// header view click
		if (position == 0) {

			// shuffle play all songs in playlist
			// if type = 0 ==> song

			if (adapter.getCount() > 0) {

				// The first item's type decides the play-all action: a song first plays every song
				// in the list, a music video first plays every video.
				int type = adapter.getItemViewType(0);
				if (type == 0) {

					ArrayList<SongEntry> songs = ((PlaylistItemAdapter) adapter)
							.getSongs();

					if (!CollectionUtils.isEmpty(songs)) {

						// Shuffle is switched on in the player's stored preferences before the
						// play event is posted, with start index 0.
						MusicPlayer.getInstance().getPreferences().edit()
								.putBoolean("ShuffleOn", true).commit();

						PlaySongsEvent evt = new PlaySongsEvent(
								this.baseActivity, songs, 0, true, getDefaultTitle());
						EventBusHolder.getInstance().postOnMainThread(evt);

					}
				}
				// type = 1 ==> play all mv in playlist
				else if (type == 1) {
					ArrayList<MusicVideoEntry> mvs = ((PlaylistItemAdapter) adapter)
							.getMusicVideos();

					if (!CollectionUtils.isEmpty(mvs)) {
						// post play mv event
						PlayMusicVideosEvent evt = new PlayMusicVideosEvent(
								this.baseActivity, mvs, 0, true);
						EventBusHolder.getInstance().postOnMainThread(evt);
					}

				}
			}

		} else {

			// Subtracts the header row at list position 0 to get an adapter index; list position 3
			// becomes adapter item 2.
			position--;

			// if type = 0 ==> song
			int type = adapter.getItemViewType(position);
			if (type == 0) {
				// play songs starting at the selected one
				List<SongEntry> songs = ((PlaylistItemAdapter) adapter)
						.getSongs();

				if (!CollectionUtils.isEmpty(songs)) {

					// count listing
					if (position < songs.size()) {
						// The bounds check keeps get from throwing when the index is beyond the
						// song list; the play event is still posted with the same position.
						SongEntry selectedSong = songs.get(position);
						ViewCounter.getInstance().countView(selectedSong.id,
								selectedSong.getTitle());
					}

					PlaySongsEvent evt = new PlaySongsEvent(
							this.baseActivity, songs, position, true, getDefaultTitle());
					EventBusHolder.getInstance().postOnMainThread(evt);
				}
			}
			// type = 1 ==> play mv starting at the selected one
			else if (type == 1) {
				List<MusicVideoEntry> mvs = ((PlaylistItemAdapter) adapter)
						.getMusicVideos();

				if (!CollectionUtils.isEmpty(mvs)) {

					// count listing
					if (position < mvs.size()) {
						MusicVideoEntry selectedSong = mvs.get(position);
						ViewCounter.getInstance().countView(selectedSong.id,
								selectedSong.getTitle());
					}

					// post play mv event
					PlayMusicVideosEvent evt = new PlayMusicVideosEvent(
							this.baseActivity, mvs, position, true);
					EventBusHolder.getInstance().postOnMainThread(evt);
				}

			}
		}

	}

	@Override
	public void onItemMenuClick(final PlaylistItemEntry model, int position) {

		// A null entry has nothing to act on.
		if (model == null)
			return;

		OptionMenus.showDeleteMenu(this.baseActivity, model, new OptionMenus.SelectListener() {

			@Override
			public void onSelect(String title) {

				Activity context = PlaylistItemsFragment.this.baseActivity;

				// The chosen option is matched, ignoring case, by its displayed title against the
				// delete string; only that option leads to the confirm dialog.
				if (title.equalsIgnoreCase(context.getResources().getString(
						R.string.Menu_Option_Action_Delete))) {
					OptionMenus.showDeleteConfirmDialog(context, new OptionMenus.ConfirmListener() {
						@Override
						public void onConfirm() {
							deleteItem(model);
						}
					});
				}

			}

		});
	}

	/**
	 * The server delete runs first; the adapter changes only on success, and on failure the row
	 * stays and the error is logged.
	 */
	private void deleteItem(final PlaylistItemEntry model) {

		PostApi dataSource = getDataSource();
		dataSource.deleteById(model.id, new ItemCallback() {

			@Override
			public void onSuccess(Post result) {
				adapter.remove(model);
				updateEditMenu();
				// Tells event-bus subscribers that this playlist's items changed; the playlists
				// screen reloads on it.
				EventBusHolder.getInstance().postOnMainThread(new EmptyModelB());
			}

			@Override
			public void onError(Throwable error) {
				Logger.error("Cannot delete playlist item: " + error);
			}

		});
	}

	private void updateEditMenu() {
		if (this.adapter != null) {
			// The toggle is disabled for an empty list, and its title reads Done while editing and
			// Edit otherwise.
			this.editMenuItem.setEnabled(this.adapter.getCount() > 0);
			this.editMenuItem
					.setTitle(this.editing ? getResources().getString(
							R.string.Commons_Done) : getResources().getString(
							R.string.Commons_Edit));
		}
	}

	private void toggleEditMode() {

		if (this.listView instanceof DragSortListView) {
			DragSortListView dView = (DragSortListView) this.listView;
			// editing flips only when the list supports dragging; otherwise the menu is refreshed
			// and the mode stays off.
			editing = !editing;

			dView.setDragEnabled(editing);
			this.contentContainer.setEnabled(editing ? false : true);

			((PlaylistItemAdapter) adapter).setEditMode(editing);
		}

		updateEditMenu();

		// check is re-order, call playlistItemService
		if (orderChanged) {

			// The flag is cleared on any toggle, but the save below runs only when this toggle has
			// just turned editing off.
			orderChanged = false;

			// lazy
			if (!editing) {

				// On first use the provider is also registered as the client holder's source, and
				// both are reused on later saves.
				if (playlistService == null) {
					playlistService = new PlaylistItemProvider(AppConfig2
							.getInstance().getHttpClient());

					PlaylistItemClientHolder.setSource(playlistService);
				}

				// The whole list in its current order is sent, not just the moved items; success
				// and failure are only logged, and the adapter keeps the new order either way.
				ArrayList<PlaylistItemEntry> items = ((PlaylistItemAdapter) adapter)
						.getAllItems();

				PlaylistItemClientHolder.getInstance().updateOrder(items,
						new ItemCallback() {

							@Override
							public void onSuccess(Post object) {
								Logger.info("Re-order playlist items success");
							}

							@Override
							public void onError(Throwable error) {
								Logger.error("Cannot re-order playlist items");
							}

						});
			}

		}
	}

}
