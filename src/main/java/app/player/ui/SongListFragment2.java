/*
 * Shows a paged list of songs from the songs API. When the fragment is built through newInstance
 * with a song id, each reload also fetches that one song and starts playing it. The fragment stays
 * registered on the event bus for its lifetime, so its @Subscribe handlers can change comment and
 * like counts of listed songs in place. A tap on a row either opens the song's external link or
 * counts a view and posts a PlaySongsEvent that starts from the tapped song.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.PagedListFragment;
import orion.lib.services.song.model.SongEntry;

public class SongListFragment2 extends PagedListFragment<SongEntry> {
    /**
     * Pending song to open directly. It is cleared once a detail load returns an entry, so only
     * the first successful reload plays it.
     */
    private String     songId;

    /**
     * Stores the id under the "songId" argument key, which onActivityCreated reads back.
     */
    public static SongListFragment2 newInstance(String songId) {
        SongListFragment2 instance = new SongListFragment2();

        Bundle arguments = new Bundle();
        arguments.putString("songId", songId);
        instance.setArguments(arguments);

        return instance;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The argument is read before super.onActivityCreated, so songId is already set during
        // anything the superclass does in that call.
        if (getArguments() != null) {
            songId = getArguments().getString("songId");
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with unregister in onDestroy; between the two calls the @Subscribe methods below
        // receive count-change events.
        EventBusHolder.getInstance().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusHolder.getInstance().unregister(this);
    }


    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Songs);
    }


    @Override
    protected String getObjectType() {
        return "Song";
    }


    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the cached adapter, so repeated calls keep one adapter and its loaded items. The
        // first call also makes this fragment the adapter's item listener.
        if (adapter != null) {
            return adapter;
        }

        adapter = new SongAdapter2(baseActivity);
        ((SongAdapter2)adapter).itemListener = this;
        return adapter;
    }


    @Override
    protected PostApi getDataSource() {
        // The songs API is built lazily, once, from the shared HTTP client and is reused for
        // paging and for detail loads.
        if (dataSource == null) {
            SongsServiceFactory factory = new SongsServiceFactory(AppConfig2.getInstance().getHttpClient());
            dataSource = factory.getApi();
        }

        return dataSource;
    }


    @Override
    protected void reload() {
        super.reload();

        // songId is non-null only until a detail load succeeds, so any later reload only refreshes
        // the list.
        if (songId != null) {
            loadSongDetail(songId);
        }
    }


    private void loadSongDetail(String songId) {
        // Filters on "id" with the prefix stripped by TextWrapUtils.removePrefix, then asks for
        // offset 0 and at most one entry.
        JSONObject filter = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(songId), "id");

        getDataSource().findAllWithString(0, 1, null, filter, null, new ListCallback<SongEntry>() {
            @Override
            public void onSuccess(List<SongEntry> list) {
                // An empty result leaves songId set, so the next reload tries again. On success
                // the id is cleared first, so later reloads do not replay the song.
                if (!CollectionUtils.isEmpty(list)) {
                    SongListFragment2.this.songId = null;

                    SongEntry songEntry = list.get(0);
                    ArrayList<SongEntry> dataItems = new ArrayList<>();
                    dataItems.add(songEntry);

                    ViewCounter.getInstance().countView(songEntry.id, songEntry.getTitle());
                    // The one-element list plays from index 0 under the default songs title.
                    EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(baseActivity, dataItems, 0, false, getDefaultTitle()));
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors are only logged, and songId stays set for the next reload.
                Logger.error("Load song detail has error:" + error);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SongEntry> dataItems = ((SongAdapter2)adapter).getDataItems();

        if (!CollectionUtils.isEmpty(dataItems)) {
            // Positions are shifted by 2, which accounts for two rows above the first data item.
            // For example, position 2 maps to dataItems[0]. Taps on the header rows do nothing.
            if (position-2 >= 0 && position-2 < dataItems.size()) {
                SongEntry songEntry = dataItems.get(position-2);

                // The external link is used only when links are enabled app-wide, the song allows
                // it and a URL is present. It posts the URL with the artist and returns before any
                // view is counted or playback starts.
                if (AppConfig.getInstance().isExternalLinkEnabled() && songEntry.externalLinkEnabled && !TextUtils.isEmpty(songEntry.externalUrl)) {
                    EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, songEntry.externalUrl, songEntry.artist));
                    return;
                }

                ViewCounter.getInstance().countView(songEntry.id, songEntry.getTitle());
            } else {
                return;
            }
            // The start index is the same position minus 2.
            EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(baseActivity, dataItems, position-2, false, getDefaultTitle()));


        }
    }


    @Subscribe
    public void changedCommentCountEvent(CommentCountChangedEvent event) {
        if (adapter != null) {
            String objectId = event.objectId;
            String objectType = event.objectType;

            // Events with no id or type, or for a type other than "Song" (compared
            // case-insensitively), are ignored.
            if ((objectId == null) || (objectType == null) || !objectType.equalsIgnoreCase("Song")) {
                return;
            }

            SongEntry songEntry = ((SongAdapter2)adapter).findById(objectId);

            if (songEntry != null) {
                // Changes the cached entry by one in place and redraws the list instead of
                // reloading. An id that is not in the adapter is ignored.
                songEntry.commentsCount += event.increased ? 1 : -1;
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe
    public void changedLikeCountEvent(LikeCountChangedEvent event) {
        if (adapter != null) {
            String objectId = event.objectId;
            String objectType = event.objectType;

            if ((objectId == null) || (objectType == null) || !objectType.equalsIgnoreCase("Song")) {
                return;
            }

            SongEntry songEntry = ((SongAdapter2)adapter).findById(objectId);

            if (songEntry != null) {
                // Same in-place update as the comment handler, with the direction taken from the
                // liked flag.
                songEntry.likesCount += event.liked ? 1 : -1;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
