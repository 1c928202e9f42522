/*
 * Reuses the song list to show search results. loadPage sends the keyword from the "searchKeyword"
 * argument to the request manager's search rather than paging the songs API. Rows are mapped to
 * items with a one-row offset instead of the parent's two.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.musyapp.R;

import java.util.List;

import orion.lib.services.song.model.SongEntry;

public class SongSearchFragment extends SongListFragment2 {
    /**
     * Read in onActivityCreated before the superclass setup runs; null or empty means no search is
     * sent.
     */
    private String searchKeyword = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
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
    protected void loadPage(int page) {
        // The loading flag stops overlapping requests. It is set before the request is sent.
        if (!loading) {
            loading = true;

            if (!TextUtils.isEmpty(searchKeyword)) {
                // Pages count from 1 here. Page 1 and page 0 both give offset 0, and page 3 with
                // pageSize 20 gives offset 40.
                page = Math.max(page - 1, 0);
                int offset = page * pageSize;

                // Results come back through the inherited listCallback, the same path as normal
                // paging.
                getRequestManager().search(getObjectType(), searchKeyword, offset, pageSize, null, listCallback);
            }
            else {
                // With no keyword nothing is requested: the list is marked as ended, the loading
                // flag is released and the content is shown.
                reachedEnd = true;
                loading = false;
                setContentHidden(false);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SongEntry> dataItems = ((SongAdapter2)adapter).getDataItems();

        if (!CollectionUtils.isEmpty(dataItems)) {
            // One row sits above the data, so position 1 maps to dataItems[0]. Playback starts
            // from that same index and is titled with getTitle() rather than getDefaultTitle().
            if (position-1 < dataItems.size()) {
                SongEntry songEntry = dataItems.get(position-1);
                ViewCounter.getInstance().countView(songEntry.id, songEntry.getTitle());
            }

            EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(baseActivity, dataItems, position-1, false, getTitle()));
        }
    }

}
