/*
 * Shows the player's track list through MusicVideoListAdapter and turns row taps and header button
 * taps into player and event-bus actions. Selecting a row either reports the already-current entry
 * as playing or makes it current and posts a state event, to which NowPlayingFragment3 responds by
 * starting playback. Likes are applied to the entry at once and reverted if the posted request
 * fails.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.musyapp.R;

import org.apache.http.client.HttpResponseException;

import orion.lib.core.BaseFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * A fragment that list all music videos from playing list
 */
public class MusicVideoListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		MusicVideoListAdapter.OnItemActionListener {
	private ListView listView;
	private MusicVideoListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built before any view exists so onActivityCreated can attach it; the
		// fragment registers itself for the row button callbacks.
		adapter = new MusicVideoListAdapter(baseActivity, MusicVideoPlayer.instance.getTrackList());
		adapter.listener = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vp_now_playing_list_view_fragment, container,
				false);
		listView = (ListView) view.findViewById(R.id.ListViewFragment_ListView);
		listView.setDividerHeight(1);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the list already holds the adapter it is only refreshed instead of attached again.
		if (listView.getAdapter() != null) {
			adapter.notifyDataSetChanged();
		}	else {
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
		// item is the list position; position 0 is the adapter's header and is ignored, and the
		// rest shift by one, so tapping position 3 selects entry index 2.
		if (item == 0) {
			// header row
			return;
		}
		item--; // adjust single header view;

		final MusicVideoEntry selectedSong = adapter.getItem(item);
		// Update UI and player accordingly
		if (selectedSong != null) {
			// Tapping the entry that is already current only posts a state with isPlaying true,
			// which makes the player show its controls instead of restarting.
			if (MusicVideoPlayer.instance.getCurrentIndex() == item) {
				EventBusHolder.getInstance().postOnMainThread(new MusicVideoState(selectedSong, item, true));
			} else {
				// Count a new view
				ViewCounter.getInstance().countView(selectedSong.id, selectedSong.getTitle());
				EventBusHolder.getInstance().postOnMainThread(new TrackEvent("play", "MusicVideo", selectedSong.id));
				// The index is set and the list refreshed before the state event is posted, so the
				// header already shows the new current entry.
				MusicVideoPlayer.instance.setCurrentIndex(item);
				refreshList();
				EventBusHolder.getInstance().postOnMainThread(new MusicVideoState(selectedSong, item, false));
			}
		}
	}

	/**
	 * Refresh the list
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCommentClicked(MusicVideoEntry entry) {
		EventBusHolder.getInstance().postOnMainThread(new CommentComposer(baseActivity, entry.id, "MusicVideo", true));
	}

	@Override
	public void onMoreClicked(MusicVideoEntry entry) {
		OptionMenus.showEntryMenu(baseActivity, entry);
	}

	@Override
	public void onLikeClicked(final MusicVideoEntry entry) {
		// Nothing happens for a missing entry or one without an id.
		if (entry == null || entry.id == null) {
			return;
		}

		final boolean userLiked = entry.flagged;
		// Optimistic update: the flag and count change before the request is posted. With flagged
		// false and 10 likes the entry becomes flagged with 11; a non-500 failure brings it back
		// to unflagged with 10.
		updateLikeState(entry, !userLiked, true);

		EventBusHolder.getInstance().postOnMainThread(new ParcelableCallbackState(entry, !userLiked, new ParcelableCallbackState.ParcelableCallback() {
			@Override
			public void onSuccess() {
				Logger.info("LikeActionEvent - onSuccess()");
			}

			@Override
			public void onFailure(Throwable ex) {
				onLikeFailed(entry, ex);
			}
		}));
	}

	private void updateLikeState(MusicVideoEntry entry, boolean like, boolean updateCount) {
		entry.flagged = like;

		if (updateCount) {
			// With updateCount false the count is untouched; the flag is reapplied and the list
			// refreshed.
			entry.likesCount += like ? 1 : -1;
		}

		refreshList();
	}

	private void onLikeFailed(MusicVideoEntry entry, Throwable ex) {
		Logger.error("LikeActionEvent - onFailed(): " + ex);

		// On a server error keep the current state
		if ((ex instanceof HttpResponseException) && ((HttpResponseException) ex).getStatusCode() == 500) {
			updateLikeState(entry, entry.flagged, false);
		} else {
			updateLikeState(entry, !entry.flagged, true); // revert on failure
		}
	}

}
