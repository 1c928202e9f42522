/*
 * Shows one album as a paged list whose first row is the album and whose following rows are its
 * songs, and starts playback from taps. Arguments from newInstance or newInstanceById are read in
 * onActivityCreated. reload then either loads songs for a known album, or first fetches the album
 * by id through albumLoader and calls reload again. Song results arrive in loadCallback, which
 * puts the album first, marks paging finished and may auto-play. Likes, comments and comment-count
 * changes travel over the event bus, which the fragment joins from onCreate to onDestroy.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.MainActivity;
import orion.app.ui.common.PagedListFragment;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumFactory;
import orion.lib.services.song.model.SongEntry;

public class AlbumDetailFragment extends PagedListFragment implements AlbumDetailAdapter.AlbumActionListener {

	/**
	 * Two service clients built once per fragment from the shared HTTP client: albumLoader
	 * resolves an album from an id, and songLoader lists that album's songs.
	 */
	private PostApi albumLoader = new AlbumFactory(AppConfig2.getInstance().getHttpClient()).getApi();
	private PostApi songLoader = new SongsServiceFactory(AppConfig2.getInstance().getHttpClient()).getApi();

	protected String title;
	protected AlbumEntry album;

	protected String albumId;
	/**
	 * Read from the playAfterLoad argument; it makes loadCallback start the first song, and
	 * playSongAt clears it so later loads do not auto-play again.
	 */
	private boolean playAfterLoad;
	/**
	 * Read from the fromPlayer argument; when true, playSongAt hands the song list back as a
	 * SongList event and finishes the activity instead of posting a PlaySongsEvent.
	 */
	private boolean fromPlayer;

    /**
     * Passes the whole album, so reload can load its songs at once without an album lookup.
     */
    public static AlbumDetailFragment newInstance(AlbumEntry album) {

		AlbumDetailFragment frag = new AlbumDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("mAlbum", album);
		frag.setArguments(args);
		return frag;
	}

    /**
     * Passes only an id; reload will fetch the album through loadAlbumById before any songs.
     */
    public static AlbumDetailFragment newInstanceById(String albumId) {

        AlbumDetailFragment frag = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("mAlbumId", albumId);
        frag.setArguments(args);
        return frag;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Arguments are read before the superclass setup runs, which may already call reload and
		// needs album or albumId.
		Bundle args = getArguments();
		if ( args != null ) {
			album = args.getParcelable("mAlbum");
            albumId = args.getString("mAlbumId");
			title = args.getString("mTitle");
            playAfterLoad = args.getBoolean("playAfterLoad");
            fromPlayer = args.getBoolean("fromPlayer");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registration lets changedCommentCountEvent receive comment-count updates; onDestroy
		// unregisters to balance it.
		EventBusHolder.getInstance().register(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		EventBusHolder.getInstance().unregister(this);
	}

	/**
	 * False (no search header) means list positions map directly to adapter positions with no offset in onItemClick.
	 */
	@Override
	protected boolean hasSearchHeader() {
		return false;
	}

	@Override
	protected PostApi getDataSource() {
		return null;
	}

	@Override
	protected String getDefaultTitle() {
		// Title order: the album's own title, then the mTitle argument, then the generic songs
		// string.
		if (album != null && album.title != null) {
			return album.title;
		}
		return title != null ? title : getString(R.string.MainTabFragment_Songs);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

	@Override
	protected String getObjectType() {
		return "Artist";
	}

	@Override
	protected ArrayAdapter createAdapter() {
		// The adapter is created once and reused, and the fragment becomes its listener for album
		// and song row actions.
		if (adapter == null) {
			adapter = new AlbumDetailAdapter(baseActivity);
			((AlbumDetailAdapter) adapter).listener = this;
		}
		return adapter;
	}

	@Override
	protected void reload() {
		// Three paths: with an album the superclass paging starts; with only an id the album is
		// fetched first; with neither, an empty list goes to onDataLoaded.
		if (album != null) {
			super.reload();
		} else if (albumId != null) {
			loadAlbumById(albumId);
		} else {
			Logger.warn("Cannot show songs in null album info");
			onDataLoaded(new ArrayList<Post>());
		}
	}

	@Override
	protected void loadPage(int page) {
		// The loading flag blocks a second request while one is in flight; album must be non-null
		// here, which reload ensures.
		if (!loading) {
			loading = true;
			emptyViewContainer.setVisibility(View.GONE);

            // Each request asks for the songs of the same album, ordered by "order"; the page
            // number is not passed on, and loadCallback sets reachedEnd after the first response.
            JSONObject optionParams = JsonUtils.singleEntryJson(album.id, "albumId");
            songLoader.findAllWithString(0, 0, "order", optionParams, null, loadCallback);
		}
	}

	private void loadAlbumById(String albumId) {
        // The id passes through TextWrapUtils.removePrefix before it is sent as the id filter, and
        // only the first returned album is used.
        JSONObject optionParams = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(albumId), "id");
        albumLoader.findAllWithString(0, 1, null, optionParams, null, new ListCallback<AlbumEntry>() {
            @Override
            public void onSuccess(List<AlbumEntry> results) {
                if (!CollectionUtils.isEmpty(results)) {
                    album = results.get(0);
                    // Calling reload again now takes the album branch and loads the songs.
                    reload();
                } else {
                    Logger.warn("Cannot load album info");
                    // An empty or null result is shown as an empty list rather than an error.
                    onDataLoaded(new ArrayList<Post>());
                }
            }

            @Override
            public void onError(Throwable e) {
                onLoadError(e);
            }
        });
	}

	/**
	 * Shared callback for every song request; it runs on success or failure of songLoader.
	 */
	private final ListCallback loadCallback = new ListCallback<Post>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(List<Post> results) {

            // The album itself is shown as the first row above its songs.
            if (results != null) {
                results.add(0, album);
            }
			onDataLoaded(results);
			// Paging is marked finished after this first response.
			AlbumDetailFragment.this.reachedEnd = true;
            if (playAfterLoad) {
                // Position 0 is the album row; playSongAt steps from it to the song at position 1.
                playSongAt(0);
            }
		}

		@Override
		public void onError(Throwable error) {

			onLoadError(error);
		}
	};

	@Override
	public void onAlbumComment(AlbumEntry album) {
		EventBusHolder.getInstance().post(new CommentComposer(baseActivity, album.id, "Album", true));
	}

	@Override
	public void onAlbumLike(final AlbumEntry album) {

		// The toggle is optimistic: an unliked album with 10 likes shows 11 and liked before the
		// request is posted; a failure is passed to onLikeFailed.
		final boolean liked = !album.flagged;
		updateLikeCount(album, liked, true);
        postLikeAction(album, liked, new ParcelableCallbackState.ParcelableCallback(){

            @Override
            public void onSuccess() {

                Logger.debug("LikeActionEvent - onSuccess()");
            }

            @Override
            public void onFailure(Throwable error) {

                onLikeFailed(album, error);
            }
        });
	}

	@Override
	public void onAlbumMore(AlbumEntry album) {

		OptionMenus.showShareMenu(baseActivity, album);
	}

	@Override
	public void onSongMore(SongEntry song) {
		OptionMenus.showEntryMenu(baseActivity, song);
	}

	@Override
	protected void updateLikeCount(Post song, boolean liked, boolean updateSucess) {
		Logger.debug(String.format("updateLikeCount - [entryId:%s] - [liked:%s] - [updated:%s]",
				song.id, liked ? "true" : "false", updateSucess ? "true" : "false"));
		// updateSucess controls only the count: true moves likesCount by one in the direction of
		// liked, false leaves it. The flag is always set and the list redrawn.
		if (updateSucess) {
			song.likesCount += (liked ? 1 : -1);
		}
		song.flagged = liked;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void postLikeAction(Parcelable entry, boolean liked, ParcelableCallbackState.ParcelableCallback callback) {
		// The like request goes out as a ParcelableCallbackState event; the result comes back
		// through the given callback.
		EventBusHolder.getInstance().post(new ParcelableCallbackState(entry, liked, callback));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int adapterPos, long row) {

		// hasSearchHeader is always false here, so position equals adapterPos.
		int position = adapterPos - (hasSearchHeader() ? 1 : 0);
		if (adapterPos >= 0) {

			Post item = (Post) adapter.getItem(position);
			// An album row plays the album with shuffle on; a song row turns shuffle off in the
			// player preferences, then plays from that song.
			if (item instanceof AlbumEntry) {
				playAlbum((AlbumEntry) item, position);
			} else {
                SharedPreferences eventSettings = MusicPlayer.getInstance().getPreferences();
                // commit() writes the preference synchronously, so the shuffle setting is stored
                // before playback is requested.
                eventSettings.edit().putBoolean("ShuffleOn", false).commit();
				playSongAt(position);
			}
		}
	}

	protected void playAlbum(AlbumEntry albumEntry, int position) {
		// An album with an enabled external link, while the app allows external links, opens that
		// link by event instead of playing.
		if (albumEntry != null
				&& AppConfig.getInstance().isExternalLinkEnabled()
				&& albumEntry.externalLinkEnabled && !TextUtils.isEmpty(albumEntry.externalUrl)) {
			EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, albumEntry.externalUrl, albumEntry.title));
		} else {
			SharedPreferences eventSettings = MusicPlayer.getInstance().getPreferences();
			eventSettings.edit().putBoolean("ShuffleOn", true).commit();
			playSongAt(position);
		}
	}

	protected void playSongAt(int position) {
        playAfterLoad = false;
		// Gets the song list for the tapped row from the adapter; when the row is the album row,
		// the next row's song is used, so tapping the album starts its first song.
		List<SongEntry> songs = ((AlbumDetailAdapter) adapter).getSongsInAlbum(position);
		if (!CollectionUtils.isEmpty(songs)) {
            Post item = (Post) ((AlbumDetailAdapter) adapter).getItem(position);
			if (item instanceof AlbumEntry) {
                item = (Post) ((AlbumDetailAdapter) adapter).getItem(position + 1);
			}
			if (item instanceof SongEntry) {
				SongEntry song = (SongEntry) item;
				// Turns the list position into an index inside songs; indexOf gives -1 for a
				// missing song, which Math.max below turns into 0.
				position = songs.indexOf(song);
				if (AppConfig.getInstance().isExternalLinkEnabled()
						&& item.externalLinkEnabled && !TextUtils.isEmpty(item.externalUrl)) {
					EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, item.externalUrl, song.artist));
				} else if (fromPlayer) {
                    EventBusHolder.getInstance().post(new SongList(songs, Math.max(0, position)));
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
					EventBusHolder.getInstance().post(new PlaySongsEvent(baseActivity, songs, Math.max(0, position), true, getDefaultTitle()));
					Activity activity = getActivity();
					// After posting the play event, any hosting activity other than MainActivity
					// is finished.
					if (activity != null && !(activity instanceof MainActivity)) {
						activity.finish();
					}
				}
			}
		}
	}

	@Subscribe
	public void changedCommentCountEvent(CommentCountChangedEvent event) {
		if (adapter != null) {
			String candidateId = event.objectId;
			String videoObjectType = event.objectType;
			boolean addUp = event.increased;
			// Album events count only when the id matches this fragment's album, compared without
			// case; song events look the song up in the adapter. Each match moves commentsCount by
			// one and redraws.
			if ("Album".equalsIgnoreCase(videoObjectType)) {
				if (album != null && album.id != null && album.id.equalsIgnoreCase(candidateId)) {
					album.commentsCount += (addUp ? 1 : -1);
					adapter.notifyDataSetChanged();
				}
			} else if ("Song".equalsIgnoreCase(videoObjectType)) {
				SongEntry song = ((AlbumDetailAdapter) adapter).findSongById(candidateId);
				if (song != null && song.id.equalsIgnoreCase(candidateId)) {
					song.commentsCount += (addUp ? 1 : -1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
