/*
 * Lists the user's songs under a header row with a total count, a layout toggle and play and
 * shuffle buttons, loading the whole list in one AlbumRepository request. The header stays hidden
 * until the adapter has songs and is refreshed after loading, deleting and activity creation. Row
 * taps, the header buttons and a BooleanHolder bus event start playback by posting a
 * PlaySongsEvent; the toggle switches SongAdapter between its row layouts, and each song's menu
 * offers play next, add to up next and delete.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;

import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.services.song.model.SongEntry;

public class SongListFragment extends SongListFragment2 {
    private ImageView viewToggleButton;
    private TextView titleView;
    private ImageView playButton, shuffleButton;
    /**
     * Drives the toggle icon; it starts false like SongAdapter.collapsed and flips with it in
     * toggleListMode, so true means collapsed rows.
     */
    private boolean listMode = false;

    private View headerView5;

    /**
     * reachedEnd is set after the first result because loadPage fetches the full list at once; an
     * error still refreshes the header so it stays hidden.
     */
    protected LoadCallback<Post> loadCallback = new LoadCallback<Post>() {
        @Override
        public void onLoaded(List models) {
            onDataLoaded(models);

            // Update count when items are loaded
            updateHeaderCount();

            reachedEnd = true;
        }

        @Override
        public void onError(Exception ex) {
            onLoadError(ex);

            updateHeaderCount();
        }
    };

    @Override
    protected boolean validateViews() { return true; }

    @Override
    protected int getHeaderLayout() {
        return R.layout.album_header_item;
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.empty_my_songs);
    }

    @Override
    protected void addSearchHeader() {
        int layoutId = getHeaderLayout();
        // The header is a non-selectable list header at position 0 and starts GONE; onItemClick
        // skips that position.
        headerView5 = inflater.inflate(layoutId, null, false);
        listView.addHeaderView(headerView5, null, false);
        listView.setHeaderDividersEnabled(false);
        headerView5.setVisibility(View.GONE);

        titleView = (TextView) headerView5.findViewById(R.id.ListItem_Title);
        viewToggleButton = (ImageView) headerView5.findViewById(R.id.ListItem_ToggleImageView);
        playButton = (ImageView) headerView5.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView5.findViewById(R.id.ListItem_ShuffleImageView);

        viewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { toggleListMode(); }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onSelectionChanged(false); }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onSelectionChanged(true); }
        });
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;

        } else {
            // Created once and reused; the adapter reports more-button taps back to onItemAction
            // through itemListener.
            adapter = new SongAdapter(baseActivity);
            ((SongAdapter) adapter).itemListener = this;
            return adapter;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the header in case a reused adapter already holds songs; the toggle icon then
        // follows listMode, ic_22_view_list2 for the default rows and ic_22_view_list1 for
        // collapsed ones.
        updateHeaderCount();

        // Icon
        TabIcons.bindHighlightOnTouch(getActivity(), viewToggleButton,
                (listMode ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2));
        TabIcons.bindHighlightOnTouch(getActivity(), playButton, R.drawable.ic_22_play);
        TabIcons.bindHighlightOnTouch(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The loading flag blocks overlapping requests; pageIndex is ignored and the numeric
        // arguments stay 0, so each call asks for the same full list.
        if (!loading) {
            loading = true;
            AlbumRepository.load(baseActivity, MediaType.Song, 0, 0, loadCallback);
        }
    }

    // Playback
    // ------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored; position 4 starts the song at index 3. The
        // player's shuffle setting is left as it was.
        if (position > 0) {
            List<SongEntry> songs = getSongs();
            if (!CollectionUtils.isEmpty(songs)) {
                EventBusHolder.getInstance().postOnMainThread(
                        new PlaySongsEvent(baseActivity, songs, Math.max(0, position - 1), false, getDefaultTitle()));
            }
        }
    }

    /**
     * Otto delivers a BooleanHolder here only while this fragment is registered on the bus;
     * enabled true plays all songs shuffled, false in order.
     */
    @Subscribe
    public void playAllMySongEvent(BooleanHolder e) {
        onSelectionChanged(e.enabled);
    }

    public List<SongEntry> getSongs() {
        return ((SongAdapter2) adapter).getDataItems();
    }

    /**
     * Shuffle here is a player setting, not a start index: the flag is set on MusicPlayer before
     * the event is posted and playback always starts at index 0. With no songs neither step
     * happens.
     */
    public void onSelectionChanged(boolean shuffle) {
        List<SongEntry> songs = getSongs();
        if (!CollectionUtils.isEmpty(songs)) {
            // Set shuffle change
            MusicPlayer.getInstance().setShuffle(shuffle);
            // Fire playback
            EventBusHolder.getInstance().postOnMainThread(
                    new PlaySongsEvent(baseActivity, songs, 0, false, getDefaultTitle()));
        }
    }


    // Helpers
    // ------------------------------------------------------------

    private void updateHeaderCount() {
        // isAdded guards getResources, which throws on a detached fragment; four songs show the
        // plural text for 4, and an empty or missing adapter hides the header.
        if (isAdded()) {
            if (adapter != null) {
                int count = adapter.getCount();
                if (count > 0) {
                    headerView5.setVisibility(View.VISIBLE);
                    titleView.setText(
                            getResources().getQuantityString(R.plurals.SongFragment_TotalSong, count, count));
                } else {
                    headerView5.setVisibility(View.GONE);
                }

            } else {
                headerView5.setVisibility(View.GONE);
            }
        }
    }

    private void toggleListMode() {
        // listMode and the adapter's collapsed flag flip together, so the icon and the row layout
        // stay matched.
        listMode = !listMode;
        TabIcons.bindHighlightOnTouch(getActivity(), viewToggleButton,
                (listMode ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2));
        ((SongAdapter) adapter).toggleCollapsed();
    }

    // Options
    // ------------------------------------------------------------

    @Override
    public void onItemAction(final Object item, int position) {
        if (item instanceof Post) {
            OptionMenus.showSongQueueMenu(baseActivity, (SongEntry) item, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String option) {
                    // Options are compared case-insensitively with the localized labels; play next
                    // and add to up next convert the song to TrackInfo before handing it to
                    // MusicPlayer.
                    if (getResources().getString(R.string.Menu_Option_Action_Play_Next).equalsIgnoreCase(option)) {
                        TrackInfo trackInfo = SongConverter.toSongDetails((SongEntry) item);
                        MusicPlayer.getInstance().playNext(trackInfo);
                    } else if (getResources().getString(R.string.Menu_Option_Action_Add_To_UpNext).equalsIgnoreCase(option)) {
                        TrackInfo trackInfo = SongConverter.toSongDetails((SongEntry) item);
                        MusicPlayer.getInstance().addToUpNext(trackInfo);
                    } else if (getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(option)) {
                        OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteSong,
                                new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Only a positive count from deleteSong removes the row, refreshes
                                // the header and posts EmptyModelA; zero shows an error snackbar
                                // and leaves the list unchanged.
                                int deleteCount = AlbumRepository.deleteSong(baseActivity, ((SongEntry) item).songId);
                                if (deleteCount > 0) {
                                    if (adapter != null) {
                                        adapter.remove(item);
                                        adapter.notifyDataSetChanged();

                                        // Update count when an item is deleted
                                        updateHeaderCount();
                                    }

                                    // The dialog can confirm after the view is gone, so each
                                    // snackbar needs getView to be non-null.
                                    if (getView() != null) {
                                        Snackbar
                                            .make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT)
                                            .show();
                                    }

                                    EventBusHolder.getInstance().postOnMainThread(new EmptyModelA());

                                } else {
                                    if (getView() != null) {
                                        Snackbar
                                            .make(getView(), R.string.Commons_Error, Snackbar.LENGTH_SHORT)
                                            .show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
