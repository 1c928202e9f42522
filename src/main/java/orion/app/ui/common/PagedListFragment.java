/*
 * Base for paged lists of Post items. Each page request goes to the global search service when a
 * search query is set, and otherwise to the data source the subclass supplies, optionally filtered
 * by the toObjectId argument. Both paths report through the shared listCallback, which hands
 * results to onDataLoaded and errors to onLoadError. Subclasses provide the object type, the
 * default title and the data source.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.text.TextUtils;

import app.player.ui.AppConfig2;
import app.player.ui.GlobalSearchHolder;
import app.player.ui.GlobalSearchService;
import app.player.ui.GlobalSearchServiceFactory;
import app.player.ui.JsonUtils;
import app.player.ui.ListCallback;
import app.player.ui.OptionMenus;
import app.player.ui.Post;
import app.player.ui.PostApi;
import app.player.ui.TextWrapUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class PagedListFragment<T extends Post> extends SearchListFragment implements HeaderArrayAdapter.ItemListener {
    protected PostApi dataSource;
    protected String toObjectId;
    protected GlobalSearchServiceFactory requestManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (null != getArguments()) {
            // Taken from the arguments before the superclass call, so later page requests can
            // filter by it.
            toObjectId = getArguments().getString("toObjectId");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getTitle() {
        if (null != getArguments()) {
            String title = getArguments().getString("title");
            // An empty or missing title argument falls back to the subclass default.
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        return getDefaultTitle();
    }

    protected abstract String getDefaultTitle();

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    protected boolean validateViews() {
        return true;
    }

    protected boolean isPagingEnabled2() {
        return true;
    }

    protected ListCallback listCallback=new ListCallback<T>(){
        @Override
        public void onSuccess(List<T> posts) {
            onDataLoaded(posts);
            // After each successful load, the same posts also go to loadLikedList unless a
            // subclass makes isPagingEnabled2 return false.
            if (isPagingEnabled2())
                loadLikedList(posts, getObjectType());
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    @Override
    protected void loadPage(int page) {
        // loading blocks overlapping requests; this method only sets it, so the flag must be
        // cleared elsewhere when a load ends.
        if (loading)
            return;
        loading = true;
        // Pages are 1-based: with pageSize 20, page 1 skips 0 and page 3 skips 40, and page 0 or
        // below clamps to a skip of 0.
        int skip = Math.max(page - 1, 0) * pageSize;

        if (!TextUtils.isEmpty(searchQuery)) {
            String objectId = TextWrapUtils.addPrefix(toObjectId);
            getRequestManager().search(getObjectType(), searchQuery, skip, pageSize, objectId, listCallback);
        } else {
            JSONObject where = null;
            // where stays null when toObjectId is empty, so the browse request carries no filter
            // object.
            if (!TextUtils.isEmpty(toObjectId)) {
                where = JsonUtils.putJson(JsonUtils.singleEntryJson("Artist", "rootObjectType"), TextWrapUtils.addPrefix(toObjectId), "rootObjectId");
            }

            getDataSource().findAllByIds(skip, pageSize, getOrderByList(), where, listCallback);
        }
    }

    /**
     * Creates the factory on first use with the app's HTTP client and registers it with
     * GlobalSearchHolder. The returned service is fetched from the holder on every call.
     */
    protected GlobalSearchService getRequestManager() {
        if (null == requestManager) {
            requestManager = new GlobalSearchServiceFactory(AppConfig2.getInstance().getHttpClient());
            GlobalSearchHolder.setFactory(requestManager);
        }

        return GlobalSearchHolder.getService();
    }

    protected abstract String getObjectType();

    @Override
    public void onItemAction(Object data, int id) {
        if (data instanceof Post) {
            // Only Post data opens the entry menu, and the action id is not used.
            OptionMenus.showEntryMenu(baseActivity, (Post) data);
        }
    }

    protected abstract PostApi getDataSource();
}
