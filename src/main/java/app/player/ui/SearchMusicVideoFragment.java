/*
 * Lists music videos that match a search keyword passed in the arguments, reusing the music video
 * list, its detail lookup and its count handlers. It changes the title, turns swipe off, and loads
 * pages only through the search request. Its rows map to items with an offset of 1 rather than 2.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.musyapp.R;

import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class SearchMusicVideoFragment extends MusicVideoFragment {
    // data
    private String searchKeyword = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // handle args
        if (getArguments() != null) {
            // Read before the base class setup, which reads its own arguments the same way.
            searchKeyword = getArguments().getString("searchKeyword");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Search);
    }

    @Override
    protected boolean isSwipeEnabled() {
        // Swipe is turned off for search results.
        return false;
    }

    @Override
    protected void loadPage(int reqPage) {
        if (!loading) {
            loading = true;
            if (!TextUtils.isEmpty(searchKeyword)) {
                // With pageSize 20, page 2 gives offset 20. The search has no target object
                // filter.
                int offset = Math.max(reqPage - 1, 0) * pageSize;
                getRequestManager().search(getObjectType(), searchKeyword, offset, pageSize, null, listCallback);
            } else {
                // With no keyword, no request is made. The list is marked as ended, the loading
                // flag is cleared, and the content is shown.
                reachedEnd = true;
                loading = false;
                setContentHidden(false);
            }
        }
    }

    // --------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<MusicVideoEntry> targets = ((BaseSongListAdapter) adapter).getItems();
        if (!CollectionUtils.isEmpty(targets)) {
            // Count view
            if (position - 1 >= 0 && position - 1 < targets.size()) {
                MusicVideoEntry mv = targets.get(position - 1);

                // Uses the same external link rule as the music video list: the app switch, the
                // entry flag and a non-empty URL must all hold. Otherwise a view is counted.
                if (AppConfig.getInstance().isExternalLinkEnabled()
                        && mv.externalLinkEnabled && !TextUtils.isEmpty(mv.externalUrl)) {
                    // Open the external link instead of playing
                    EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, mv.externalUrl, mv.url));
                    return;
                } else {
                    ViewCounter.getInstance().countView(mv.id, mv.getTitle());
                }
            } else {
                return;
            }

            // Plays the whole result list, starting at the tapped entry.
            EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(baseActivity, targets, position - 1, true));
        }
    }

}
