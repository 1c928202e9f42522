/*
 * Shows a paged list of news entries and can open one entry straight away when created with a news
 * id. newInstance stores the id in the arguments, onActivityCreated reads it, and each reload
 * fetches that entry and posts its link to be opened until a lookup succeeds. Pages come either
 * from a search request or from the data source, sorted and optionally limited to one artist. Row
 * taps open the entry's link and count a view. The "more" button on each row shows a like menu.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.PagedListFragment;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsProvider;

public class NewsFragment extends PagedListFragment<NewsEntry> {
    // args
    private String newsId = null;

    public NewsFragment() {
    }

    // --------------------------------------------
    public static NewsFragment newInstance(String newsId) {
        final NewsFragment fragment = new NewsFragment();
        final Bundle args = new Bundle();
        // Stored in the arguments, so onActivityCreated reads it from there as the news id.
        args.putString("newsId", newsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_News);
    }

    @Override
    protected String getObjectType() {
        return "News";
    }

    @Override
    protected boolean hasFilterGroup() {
        // This list has no filter group.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // handle args
        if (getArguments() != null) {
            newsId = getArguments().getString("newsId");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getHeaderCount() {
        // The list has no header rows of its own.
        return 0;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        }

        adapter = new NewsAdapter(baseActivity);
        ((NewsAdapter) adapter).itemListener = this;
        return adapter;
    }

    @Override
    protected PostApi getDataSource() {
        if (dataSource == null) {
            // Created on first use and reused for page loads and the detail lookup.
            dataSource = new NewsProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return dataSource;
    }

    @Override
    protected void reload() {
        super.reload();

        // Check extras
        if (newsId != null) {
            // Runs on each reload until a lookup returns an entry, which clears newsId.
            loadNewsDetail(newsId);
        }
    }

    @Override
    protected void loadPage(int reqPage) {
        // The loading flag stops a second request from starting while one is in progress.
        if (!loading) {
            loading = true;

            // Page numbers start at 1: with pageSize 20, page 3 gives offset 40. Page 0 and page 1
            // both give offset 0.
            int offset = Math.max(reqPage - 1, 0) * pageSize;
            if (!TextUtils.isEmpty(searchQuery)) {
                String toObjectIdStr = TextWrapUtils.addPrefix(toObjectId);
                // A non-empty search query takes priority and limits results to the prefixed
                // toObjectId. The sort and conditions below are not used in that case.
                getRequestManager().search(getObjectType(), searchQuery, offset, pageSize, toObjectIdStr, listCallback);
            } else {
                JSONObject conditions = null;
                if (!TextUtils.isEmpty(toObjectId)) {
                    // With a target object, the results are limited to entries whose root object
                    // is an Artist with that prefixed id. Without one the condition stays null and
                    // all news is listed.
                    conditions = JsonUtils.singleEntryJson("Artist", "rootObjectType");
                    conditions = JsonUtils.putJson(conditions, TextWrapUtils.addPrefix(toObjectId), "rootObjectId");
                }

                // Sorted by the "order" field ascending, then newest first.
                getDataSource().findAllWithString(offset, pageSize, "order ASC,created DESC", conditions, null, listCallback);
            }
        }
    }

    private void loadNewsDetail(String newsId) {
        JSONObject conditions = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(newsId), "id");

        // Requests at most one entry whose id matches, with the prefix removed.
        getDataSource().findAllWithString(0, 1, null, conditions, null, new ListCallback<NewsEntry>() {
            @Override
            public void onSuccess(List<NewsEntry> newsList) {
                if (!CollectionUtils.isEmpty(newsList)) {
                    // reset
                    NewsFragment.this.newsId = null;

                    NewsEntry newsEntry = newsList.get(0);

                    // First count
                    ViewCounter.getInstance().countView(newsEntry.id, newsEntry.getTitle());
                    // Posts the entry's link and title on the main thread to be opened.
                    EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, newsEntry.link, newsEntry.title));
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("Load news detail has error:" + e);
            }
        });
    }

    // --------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are not entries; position 2 is item 0.
        if (position >= 2) {
            final NewsEntry newsEntry = (NewsEntry) adapter.getItem(position - 2);
            // Entries without a link are ignored and no view is counted.
            if (newsEntry != null && newsEntry.link != null) {

                // Count view
                ViewCounter.getInstance().countView(newsEntry.id, newsEntry.getTitle());
                EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, newsEntry.link, newsEntry.title));
            }
        }
    }

    // --------------------------------------------
    @Override
    public void onItemAction(final Object item, int position) {
        // Only Post items get a menu.
        if (!(item instanceof Post)) {
            return;
        }

        final OptionMenus.SelectListener selectListener = new OptionMenus.SelectListener() {

            @Override
            public void onSelect(String key) {
                // The selected key is compared with the localized Like and Unlike labels, ignoring
                // case. Both labels lead to the same onLikeClicked call.
                if ((key.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Like))
                        || key.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Unlike)))
                        && item instanceof Post) {
                    onLikeClicked((Post) item);
                }
            }
        };

        OptionMenus.showLikeMenu(baseActivity, (Post) item, selectListener);
    }
}
