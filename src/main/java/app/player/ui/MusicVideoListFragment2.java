/*
 * Lists music videos under a count header and routes playback, layout toggling and deletion.
 * loadPage fetches all videos in one request, and the callback fills the adapter, refreshes the
 * header and stops paging. Row taps and onSelectionChanged each post a PlayMusicVideosEvent with
 * the full video list and a start index. toggleParentLayout asks the enclosing tab or main
 * fragment to switch layout. The more button on a row leads to a delete confirmation that removes
 * the video from storage and from the list.
 */
package app.player.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.app.ui.main.MainFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoListFragment2 extends AlbumsFragment implements HeaderArrayAdapter.ItemListener {

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Video);
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.empty_my_videos);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Reuses the adapter once created, so the listener is registered a single time.
        if (adapter != null) {
            return adapter;
        }
        adapter = new MusicVideoAdapter(getActivity());
        ((MusicVideoAdapter) adapter).itemListener = this;
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toggle icon here is always list1, unlike the artist list, which switches it with its
        // mode.
        TabIcons.bindHighlightOnTouch(getActivity(), toggleButton, R.drawable.ic_22_view_list1);
        TabIcons.bindHighlightOnTouch(getActivity(), playButton, R.drawable.ic_22_play);
        TabIcons.bindHighlightOnTouch(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);

    }

    protected LoadCallback<Post> loadCallback5 = new LoadCallback<Post>() {
        @Override
        public void onLoaded(List data) {
            onDataLoaded(data);
            updateHeaderCount();
            // All videos arrive at once, so paging ends here.
            reachedEnd = true;
        }

        @Override
        public void onError(Exception e) {
            // The header is refreshed on failure as well, so it hides if the adapter holds
            // nothing.
            onLoadError(e);
            updateHeaderCount();
        }
    };

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            AlbumRepository.load(baseActivity, MediaType.MusicVideo, 0, 0, loadCallback5);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header takes position 0, so a tap on position 3 starts at index 2; Math.max maps a
        // tap on the header to the first video.
        ArrayList<MusicVideoEntry> videos = ((MusicVideoAdapter) adapter).getVideos();
        if (!CollectionUtils.isEmpty(videos)) {
            EventBusHolder.getInstance().post(new PlayMusicVideosEvent(baseActivity, videos, Math.max(0, position - 1), true));
        }
    }

    @Override
    protected void onSelectionChanged(boolean random) {
        List videos = ((MusicVideoAdapter) adapter).getVideos();
        if (!CollectionUtils.isEmpty(videos)) {
            // With 5 videos, random picks an index from 0 to 4, and otherwise playback starts at
            // 0. The empty check also keeps nextInt from being called with 0, which would throw.
            int position = random ? new Random().nextInt(videos.size()) : 0;
            EventBusHolder.getInstance().post(new PlayMusicVideosEvent(baseActivity, videos, position, true));
        }
    }

    @Override
    protected void updateHeaderCount() {
        if (isAdded()) {
            if (adapter != null) {
                // Unlike the artist list there is no synthetic entry, so every row counts: 4 rows
                // give the plural for 4.
                int size = adapter.getCount();
                if (size > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getQuantityString(R.plurals.MVFragment_TotalVideo, size, size));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                headerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void toggleParentLayout() {
        Fragment parent = getParentFragment();
        // Walks up at most two levels. A MainTabFragment toggles its video layout and a
        // MainFragment its general layout. A VideoListHostFragment is passed over to reach its own
        // parent, and any other parent is left alone.
        if (parent != null) {
            if (parent instanceof MainTabFragment) {
                ((MainTabFragment) parent).toggleVideoLayout();
            } else if (parent instanceof VideoListHostFragment) {
                Fragment grandparent = parent.getParentFragment();
                if (grandparent != null) {
                    if (grandparent instanceof MainTabFragment) {
                        ((MainTabFragment) grandparent).toggleVideoLayout();
                    } else if (grandparent instanceof MainFragment) {
                        ((MainFragment) grandparent).toggleLayout();
                    }
                }
            } else if (parent instanceof MainFragment) {
                ((MainFragment) parent).toggleLayout();
            }
        }
    }

    @Override
    public void onItemAction(final Object item, int position) {
        if (item instanceof Post) {
            OptionMenus.showMusicVideoMenu(baseActivity, (MusicVideoEntry) item, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String v) {
                    // Only the localized Delete label, matched ignoring case, leads to the
                    // confirmation.
                    if (v.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteVideo, new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Videos are deleted by mediaId; on success the row is removed and
                                // the header count refreshed, without a reload.
                                if (AlbumRepository.deleteVideo(baseActivity, ((MusicVideoEntry) item).mediaId) > 0) {
                                    if (adapter != null) {
                                        adapter.remove(item);
                                        adapter.notifyDataSetChanged();
                                        updateHeaderCount();
                                    }
                                    // Skipped when the view is gone, since the snackbar needs one
                                    // to attach to.
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
                                    }
                                    // fire event
                                    EventBusHolder.getInstance().post(new EmptyModelA());
                                } else {
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_Error, Snackbar.LENGTH_SHORT).show();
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
