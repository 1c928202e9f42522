/*
 * Lists the user's music videos under a header row with a total count, a layout toggle and play
 * and shuffle buttons. The whole list comes from one AlbumRepository request, after which the list
 * is marked as at its end. The load callback, successful deletes and activity creation each call
 * updateHeaderCount, which keeps the header hidden until the adapter has items. Row taps and the
 * play and shuffle buttons post a PlayMusicVideosEvent carrying the adapter's items and a start
 * index, and the row menu can delete a video after confirmation.
 */
package app.player.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;
import java.util.Random;

import orion.app.ui.main.MainContainerFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoListFragment3 extends MusicVideoFragment {
    private ImageView viewToggleButton;
    private TextView titleView;
    private ImageView playButton, shuffleButton;

    private View headerView4;

    /**
     * Setting reachedEnd after the first result marks the list complete, since loadPage fetches
     * everything at once; on error reachedEnd is left as is, but the header is still refreshed so
     * it stays hidden when nothing loaded.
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
    protected String getDefaultTitle() {
        return getResources().getString(R.string.MainTabFragment_Video);
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.empty_my_videos);
    }

    /**
     * Adds the header as a non-selectable list header that stays GONE until items arrive. Being a
     * list header, it occupies list position 0, shifting every row position passed to onItemClick
     * by one.
     */
    @Override
    protected void addSearchHeader() {
        int layoutId = getHeaderLayout();
        headerView4 = inflater.inflate(layoutId, null, false);
        listView.addHeaderView(headerView4, null, false);
        listView.setHeaderDividersEnabled(false);
        headerView4.setVisibility(View.GONE);

        titleView = (TextView) headerView4.findViewById(R.id.ListItem_Title);
        playButton = (ImageView) headerView4.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView4.findViewById(R.id.ListItem_ShuffleImageView);
        viewToggleButton = (ImageView) headerView4.findViewById(R.id.ListItem_ToggleImageView);

        viewToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { toggleParentLayout(); }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onSelectionChanged(false); }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onSelectionChanged(true); }
        });
    };

    /**
     * Returns the existing adapter when there is one, so a rebuilt view keeps its loaded data; a
     * new adapter sends row actions back through itemListener to onItemAction.
     */
    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        } else {
            adapter = new ArtistSongListAdapter(baseActivity);
            ((ArtistSongListAdapter) adapter).itemListener = this;
            return adapter;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on addSearchHeader having already set these header button fields.
        TabIcons.bindHighlightOnTouch(getActivity(), viewToggleButton, R.drawable.ic_22_view_grid1);
        TabIcons.bindHighlightOnTouch(getActivity(), playButton, R.drawable.ic_22_play);
        TabIcons.bindHighlightOnTouch(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);

        updateHeaderCount();
    }

    @Override
    protected void loadPage(int pageIndex) {
        // The loading flag prevents overlapping requests; pageIndex is ignored and the two numeric
        // arguments are fixed at 0, so each call asks for the same full list.
        if (!loading) {
            loading = true;
            AlbumRepository.load(baseActivity, MediaType.MusicVideo, 0, 0, loadCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<MusicVideoEntry> videos = ((BaseSongListAdapter) adapter).getDataItems();
        if (!CollectionUtils.isEmpty(videos)) {
            // Position counts the header row, so tapping position 3 starts at video index 2;
            // Math.max keeps position 0 from becoming -1.
            PlayMusicVideosEvent e =
                    new PlayMusicVideosEvent(baseActivity, videos, Math.max(0, position - 1), true);
            EventBusHolder.getInstance().postOnMainThread(e);
        }
    }

    private void onSelectionChanged(boolean shuffle) {
        List<MusicVideoEntry> videos = ((BaseSongListAdapter) adapter).getDataItems();
        if (!CollectionUtils.isEmpty(videos)) {
            // The empty check also guards nextInt, which throws on 0. Shuffle picks a random start
            // in 0..size-1, e.g. 0 to 4 for five videos; play starts at 0, and both send the full
            // list.
            int selectedIndex = shuffle ? new Random().nextInt(videos.size()) : 0;
            PlayMusicVideosEvent e =
                    new PlayMusicVideosEvent(baseActivity, videos, selectedIndex, true);
            EventBusHolder.getInstance().postOnMainThread(e);
        }
    }

    // Options
    // ------------------------------------------------------------

    @Override
    public void onItemAction(final Object item, int position) {
        if (item instanceof Post) {
            OptionMenus.showMusicVideoMenu(baseActivity, (MusicVideoEntry) item,
                    new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String option) {
                    // The chosen option is matched case-insensitively against the localized delete
                    // label, and deletion waits for the confirmation dialog.
                    if (option.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteVideo,
                                new OptionMenus.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Only a positive count from deleteVideo removes the row,
                                        // refreshes the header and posts EmptyModelA on the bus;
                                        // zero leaves the list as it was and shows an error
                                        // snackbar instead.
                                        int deleteCount = AlbumRepository.deleteVideo(baseActivity, ((MusicVideoEntry) item).mediaId);
                                        if (deleteCount > 0) {
                                            if (adapter != null) {
                                                adapter.remove(item);
                                                adapter.notifyDataSetChanged();

                                                // Update count when an item is deleted
                                                updateHeaderCount();
                                            }

                                            // The confirmation can finish after the fragment's
                                            // view is gone, so the snackbar is shown only while
                                            // getView returns a view.
                                            if (getView() != null) {
                                                Snackbar
                                                    .make(getView(), R.string.Commons_CompletedDelete,
                                                            Snackbar.LENGTH_SHORT)
                                                    .show();
                                            }

                                            EventBusHolder.getInstance().postOnMainThread(new EmptyModelA());

                                        } else {
                                            if (getView() != null) {
                                                Snackbar
                                                    .make(getView(), R.string.Commons_Error,
                                                            Snackbar.LENGTH_SHORT)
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

    // Helpers
    // ------------------------------------------------------------

    private void updateHeaderCount() {
        // getResources throws while the fragment is not attached, hence the isAdded guard.
        // adapter.getCount excludes the list header, so three videos show the plural text for 3,
        // and an empty or missing adapter hides the header.
        if (isAdded()) {
            if (adapter != null) {
                int count = adapter.getCount();
                if (count > 0) {
                    headerView4.setVisibility(View.VISIBLE);
                    titleView.setText(
                            getResources().getQuantityString(R.plurals.MVFragment_TotalVideo, count, count));
                } else {
                    headerView4.setVisibility(View.GONE);
                }

            } else {
                headerView4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Walks up at most two fragment levels: a MainTabFragment parent toggles its video layout, a
     * MainContainerFragment parent toggles its drawer, and a VideoListHostFragment passes the
     * request to its own parent under the same two rules. Any other parent, or none, does nothing.
     */
    private void toggleParentLayout() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof MainTabFragment) {
                ((MainTabFragment) parent).toggleVideoLayout();
            } else if (parent instanceof VideoListHostFragment) {
                // Back to parent
                parent = parent.getParentFragment();
                if (parent instanceof MainTabFragment) {
                    ((MainTabFragment) parent).toggleVideoLayout();
                } else if (parent instanceof MainContainerFragment) {
                    ((MainContainerFragment) parent).toggleDrawer();
                }
            } else if (parent instanceof MainContainerFragment) {
                ((MainContainerFragment) parent).toggleDrawer();
            }
        }
    }
}
