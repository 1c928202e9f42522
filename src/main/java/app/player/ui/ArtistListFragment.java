/*
 * Shows artists as a single unpaged list: every artist sorted by "order", only those matching the
 * liked condition when sortMode is 1, or server search results when a search query is set.
 * loadPage starts a request, and loadCallback sends each result through loadLikedList rather than
 * straight to the list. onLikedListLoaded is where the list is handed to onDataLoaded. Row taps
 * open the artist's timeline, and row actions toggle the like, asking for confirmation first when
 * the artist is already flagged. Subclasses change the title, paging, adapter listener binding and
 * what a tap opens.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.HashMap;
import java.util.List;

import orion.app.ui.common.PagedListFragment;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistFactory;

public class ArtistListFragment extends PagedListFragment<ArtistEntry> {

    /**
     * Each result goes to loadLikedList with the object type instead of straight to onDataLoaded;
     * onLikedListLoaded, overridden below, is where the list is passed to onDataLoaded.
     */
    protected ListCallback loadCallback = new ListCallback<ArtistEntry>() {
        @Override
        public void onSuccess(List<ArtistEntry> modelList) {
            loadLikedList(modelList, getObjectType());
        }

        @Override
        public void onError(Throwable e) {
            onLoadError(e);
        }
    };

    @Override
    protected PostApi getDataSource() {
        // Built once and cached in dataSource, so every later request reuses it.
        if (dataSource == null) {
            dataSource = new ArtistFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return dataSource;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Artists);
    }

    @Override
    protected String getObjectType() {
        return "Artist";
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * When true, the adapter's listener is set to this fragment so row actions reach onItemAction;
     * subclasses return false to leave it unset.
     */
    protected boolean shouldBindAdapterOwner() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.artist_filter_list_view_header;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        }

        adapter = new ArtistListAdapter(baseActivity);
        if (shouldBindAdapterOwner()) {
            ((ArtistListAdapter) adapter).itemListener = this;
        }

        return adapter;
    }

    @Override
    protected void loadPage(int page) {
        // loading guards against overlapping requests; the base class is expected to clear it
        // when a result or error arrives.
        if (!loading) {
            loading = true;
            // Pages count from 1: with pageSize 20, page 3 starts at 40, and pages 0 and 1 both
            // start at 0.
            final int startIndex = Math.max(page - 1, 0) * pageSize;

            // A non-empty search query overrides both the liked filter and the sort.
            if (!TextUtils.isEmpty(searchQuery)) {
                getRequestManager().search(getObjectType(), searchQuery, startIndex, pageSize, null, loadCallback);
                return;
            }

            HashMap<String, Object> conditions = null;

            // Conditions stay null unless liked-only mode is on.
            if (isLikedOnly()) {
                conditions = new HashMap<String, Object>();
                MapUtils.putIfNotNull(conditions, "liked", "1");
            }

            final String sort = "order";
            getDataSource().findAll(startIndex, pageSize, sort, null, null, null, conditions, loadCallback);
        }
    }

    @Override
    protected <T extends Post> void onLikedListLoaded(List<T> likedList) {
        Logger.info("Loaded liked list with success");
        onDataLoaded(likedList);
    }

    @Override
    protected void onLikedListError(Throwable e) {
        Logger.error(e.getMessage());
    }

    /**
     * True only when sortMode is 1; it adds the liked condition in loadPage and lets updateLike
     * drop rows.
     */
    private boolean isLikedOnly() {
        return sortMode == 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are the header rows, so position 2 maps to adapter item 0.
        int index = position - 2; // skip the two header rows
        if (index < 0) {
            return;
        }
        final ArtistEntry artistEntry = (ArtistEntry) adapter.getItem(index);
        if (artistEntry != null) {
            openArtistTimeline(artistEntry);
        }
    }

    @Override
    public void onItemAction(final Object model, int actionId) {
        if (model instanceof ArtistEntry) {
            // An unflagged artist goes straight to onLikeClicked; a flagged one goes there only
            // after the unfollow menu is confirmed.
            if (!((ArtistEntry) model).flagged) {
                onLikeClicked((ArtistEntry) model);
            } else {
                OptionMenus.showUnfollowMenu(baseActivity, (ArtistEntry) model, new OptionMenus.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ArtistEntry entry = (ArtistEntry) model;
                        onLikeClicked(entry);
                    }
                });
            }
        }
    }

    @Override
    protected void updateLike(Post post, boolean isLiked, boolean showToast) {
        super.updateLike(post, isLiked, showToast);
        // In liked-only mode, an artist left unflagged by the update is removed so the list keeps
        // matching its filter.
        if (!post.flagged) {
            if (isLikedOnly()) {
                adapter.remove(post);
            }
        }
    }

    protected void openArtistTimeline(ArtistEntry artist) {
        // The view is counted before the timeline opens with the artist id, the name as title and
        // the artist-detail flag.
        ViewCounter.getInstance().countView(artist.id, artist.getTitle());

        final Bundle bundle = new Bundle();
        bundle.putString("toObjectId", artist.id);
        bundle.putBoolean("isTimelineOfArtistDetail", true);
        bundle.putString("title", artist.name);

        TimelineFragment2 timelineFragment = new TimelineFragment2();
        timelineFragment.setArguments(bundle);
        pushFragment(timelineFragment);
    }
}
