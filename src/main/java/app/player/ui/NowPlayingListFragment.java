/*
 * Shows the playback queue as a sectioned list. It has an optional "up next" header with its
 * songs, then a header titled by the play context followed by the main queue. The list is rebuilt
 * on resume when the service is bound and has a playlist. It is also rebuilt on local broadcasts
 * carrying InitPager, NewQueueOrder or UpdatePagerPosition, and when postRefresh is called from
 * any thread. Tapping a song asks a NowPlayingFragment2 parent to seek to it, and the more button
 * opens the entry menu for TrackInfo items.
 */
package app.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.QueueItem;
import orion.lib.services.song.model.SongEntry;

public class NowPlayingListFragment extends BaseFragment implements AdapterView.OnItemClickListener, NowPlayingListAdapter.OnItemActionListener {
    protected ListView listView;
    protected TextView emptyView;
    private MusicPlayer playerManager;
    private NowPlayingListAdapter adapter;
    /**
     * Stays true until the list is first populated; only that first population enables fast scroll
     * and drag support.
     */
    private boolean needsInitialScroll = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerManager = MusicPlayer.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mp_now_playing_list_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);
        emptyView = (TextView) rootView.findViewById(R.id.ListViewFragment_EmptyView);

        Drawable divider = new ColorDrawable(getResources().getColor(R.color.MusicPlayerActivity_DividerBgColor));
        listView.setDivider(divider);
        // Dividers are one pixel of the divider colour.
        listView.setDividerHeight(1);

        emptyView.setText(getString(R.string.no_music_playing));
        // The empty view appears whenever the adapter has no rows, including after a rebuild with
        // both sections empty.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new NowPlayingListAdapter(baseActivity);
        adapter.itemActionListener = this;

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returns false so the long press is not consumed.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(queueReceiver,
                new IntentFilter("com.airfile.musicplayer.NEW_SONG_UPDATE_UI"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(queueReceiver);
        super.onStop();
    }

    private void refreshOnResume() {
        // Skips the rebuild when the service is not bound or has no playlist.
        if (playerManager.isServiceBound()) {
            if (playerManager.getService().getPlaylist() != null) {
                setupListView(needsInitialScroll);
            }
        }
    }

    private void setupListView(boolean firstTimeConfig) {
        // Enable fast scrolling and drag sorting only
        // the first time the list is populated
        if (firstTimeConfig) {
            // The next time it's populated it won't be the first time it is
            needsInitialScroll = false;
            listView.setFastScrollEnabled(true);
            // If our list view is indeed a dslv, then set the float view
            // generator, so we can move entries around
            if (listView instanceof DragSortListView) {
                com.mobeta.android.dslv.SimpleFloatViewManager floatViewManager =
                        new com.mobeta.android.dslv.SimpleFloatViewManager(listView);
                // Colour 0 is fully transparent, so the dragged row shows no background of its
                // own.
                floatViewManager.setBackgroundColor(0);
                ((DragSortListView) listView).setFloatViewManager(floatViewManager);
            }
        }
        reloadQueue();
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    BroadcastReceiver queueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // All three extras lead to the same full rebuild.
            if (intent.hasExtra("InitPager") || intent.hasExtra("NewQueueOrder")) {
                setupListView(needsInitialScroll);
            } else if (intent.hasExtra("UpdatePagerPosition")) {
                setupListView(needsInitialScroll);
            }
        }
    };

    /**
     * Rebuilds the rows in order: up-next header, up-next songs, queue header, queue songs. Two
     * up-next songs and five queued songs give nine rows, with headers at positions 0 and 3. Each
     * section is added only when non-empty, so every non-empty list starts with a header.
     */
    private void reloadQueue() {
        if (adapter != null) {
            List<QueueItem> upNextTracks = MusicPlayer.getInstance().getUpNext();
            ArrayList<QueueItem> trackList = MusicPlayer.getInstance().getQueue();
            boolean hasNextTracks = !CollectionUtils.isEmpty(upNextTracks);

            adapter.clear();

            if (!CollectionUtils.isEmpty(upNextTracks)) {
                ExtendedTrackInfo extTrackInfo = new ExtendedTrackInfo();
                // The size is passed both as the plural quantity and as the format argument.
                extTrackInfo.extraLabel = getResources().getQuantityString(R.plurals.MusicNowPlaying_FormattedUpNext1,
                        upNextTracks.size(), upNextTracks.size());
                adapter.add(extTrackInfo);
                adapter.addAll(upNextTracks);
            }

            if (!CollectionUtils.isEmpty(trackList)) {
                ExtendedTrackInfo extTrackInfo = new ExtendedTrackInfo();
                String title = MusicPlayer.getInstance().playContext;
                if (TextUtils.isEmpty(title)) {
                    title = getResources().getString(R.string.MainTabFragment_Songs); // default title
                }
                // The queue header uses the "UpNext3" format when an up-next section precedes it,
                // otherwise "UpNext2". The play context fills it, or the Songs label when that
                // context is empty.
                extTrackInfo.extraLabel = String.format(hasNextTracks ? getString(R.string.MusicNowPlaying_FormattedUpNext3) :
                        getString(R.string.MusicNowPlaying_FormattedUpNext2), title);
                adapter.add(extTrackInfo);
                adapter.addAll(trackList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets callers off the main thread rebuild the list; it does nothing while baseActivity is
     * null.
     */
    public void postRefresh() {
        if (baseActivity != null) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadQueue();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is always a header, since reloadQueue starts each non-empty list with one.
        // Later headers are skipped by the instanceof check below.
        if (position == 0) {
            return; //ignore header click
        }

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NowPlayingFragment2) {
            QueueItem item = adapter.getItem(position);
            if (!(item instanceof ExtendedTrackInfo)) {
                ((NowPlayingFragment2)parentFragment).seekToSong(item);
            }
        }
    }

    @Override
    public void onMoreClick(QueueItem item) {
        // Only TrackInfo items are converted; a null conversion result shows no menu.
        if (item != null && item instanceof TrackInfo) {
            SongEntry song = SongConverter.toSongEntry((TrackInfo) item);
            if (song != null) {
                OptionMenus.showEntryMenu(baseActivity, song);
            }
        }
    }
}
