/*
 * Shows artist search results, page by page, for a keyword passed in the "searchKeyword" argument,
 * with no search header and no row actions bound to this fragment. Taps still open the artist
 * timeline through the inherited openArtistTimeline.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.musyapp.R;

import orion.lib.services.artist.ArtistEntry;

public class SearchArtistListFragment extends ArtistListFragment {
    private String searchKeyword = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onActivityCreated so the keyword is set if that call loads the
            // first page.
            searchKeyword = getArguments().getString("searchKeyword");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Search);
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected boolean shouldBindAdapterOwner() {
        return false;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            if (!TextUtils.isEmpty(searchKeyword)) {
                // Page 1 starts at 0 and page 2 at pageSize.
                final int startIndex = Math.max(page - 1, 0) * pageSize;
                // Results go through the inherited loadCallback, so they pass the liked-list step
                // like the main list.
                getRequestManager().search(getObjectType(), searchKeyword, startIndex, pageSize, null, loadCallback);
            } else {
                // With no keyword, paging stops and loading is cleared here because no callback
                // will arrive to clear it.
                reachedEnd = true;
                loading = false;
                setContentHidden(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has one header row, so position 1 maps to adapter item 0.
        int index = position - 1;
        final ArtistEntry artistEntry = (ArtistEntry) adapter.getItem(index);
        if (artistEntry != null) {
            openArtistTimeline(artistEntry);
        }
    }
}
