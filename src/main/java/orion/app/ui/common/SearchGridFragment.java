/*
 * Staggered grid of posts with a search box and a sort filter in a grid header. Typing sets the
 * query and sorting sets the mode, and each calls reload so loading starts over at page 1.
 * loadPage runs a text search through the shared global search service when a query is set, and
 * otherwise a sorted listing from getApi, filtered by objectId when one came in the arguments.
 * Both paths report to one callback, which hands the page to onDataLoaded and then asks the like
 * service to mark the liked posts.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.etsy.android.grid.StaggeredGridView;
import com.musyapp.R;

import app.player.ui.AppConfig2;
import app.player.ui.GlobalSearchHolder;
import app.player.ui.GlobalSearchService;
import app.player.ui.GlobalSearchServiceFactory;
import app.player.ui.JsonUtils;
import app.player.ui.ListCallback;
import app.player.ui.Post;
import app.player.ui.PostApi;
import app.player.ui.TextWrapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import info.hoang8f.android.segmented.SegmentedGroup;

public abstract class SearchGridFragment<T extends Post> extends GridListFragment implements TextWatcher, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {


    protected PostApi loader;

    protected GlobalSearchServiceFactory searchRequester;

    protected String objectId;
    protected SegmentedGroup filterGroup;
    protected String searchQuery;
    protected int sortMode;


    /**
     * Rows are added before liked state is requested, so the adapter refresh in onLikedListLoaded
     * covers the new rows.
     */
    protected ListCallback<T> callback = new ListCallback<T>() {
        @Override
        public void onSuccess(List<T> items) {
            onDataLoaded(items);
            loadLikedList(items, getEntityType());
        }

        @Override
        public void onError(Throwable throwable) {
            onLoadError(throwable);
        }
    };


    protected abstract PostApi getApi();

    protected abstract String getDefaultTitle();

    protected abstract String getEntityType();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (hasHeader()) {
            addHeader();
        }
        return view;
    }


    protected void addHeader() {
        int headerId = getHeaderLayout();
        // Uses the inherited inflater and gridView, so this must run after super.onCreateView.
        View headerView = inflater.inflate(headerId, null, false);
        gridView.addHeaderView(headerView);

        EditText searchEditText = (EditText) headerView.findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(this);

        this.filterGroup = (SegmentedGroup) headerView.findViewById(R.id.segmentControl);
        // Each new header starts with no query and the first sort mode.
        this.searchQuery = null;
        this.sortMode = 0;

        View contentContainer = headerView.findViewById(R.id.messageContainer);
        // The header's message area is never shown in this grid.
        contentContainer.setVisibility(View.GONE);

        View separatorView = headerView.findViewById(R.id.separatorContainer);
        if (separatorView != null) separatorView.setVisibility(View.VISIBLE);

        // The filter is wired only when hasFilter is true and the layout has a segment control.
        if (hasFilter() && filterGroup != null) {
            filterGroup.setOnCheckedChangeListener(this);
            filterGroup.setVisibility(View.VISIBLE);
            onFilterGroupReady(filterGroup);
        }
    }


    protected int getHeaderLayout() {
        return R.layout.search_filter_list_view_header;
    }

    protected boolean hasHeader() {
        return true;
    }

    protected boolean hasFilter() {
        return true;
    }

    protected void onFilterGroupReady(SegmentedGroup filterGroup) {
        // Do nothing ...
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before the superclass setup runs, so loads started from it already see the
            // filter id.
            this.objectId = getArguments().getString("toObjectId");
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public String getTitle() {
        // A non-empty title argument wins; otherwise the subclass default is used.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return getDefaultTitle();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The three buttons map to sort modes 0 to 2; any other id leaves the mode unchanged.
        switch (checkedId) {
            case R.id.button1:
                setSortMode(0);
                break;
            case R.id.button2:
                setSortMode(1);
                break;
            case R.id.button3:
                setSortMode(2);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing ...
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke reloads. While a request is running the reload waits and then reads the
        // latest searchQuery, so only the newest text is searched once that request returns.
        this.setSearchQuery(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing ...
    }

    protected void setSearchQuery(String query) {
        this.searchQuery = query;
        this.reload();
    }

    protected void setSortMode(int mode) {
        this.sortMode = mode;
        // Progress is shown because the old rows stay in the adapter until the new first page
        // replaces them.
        this.setProgressShown(true);
        this.reload();
    }


    protected ArrayList<String> getOrderBy() {
        ArrayList<String> orders = new ArrayList<String>();
        // Mode 1 sorts by comments, 2 by views and anything else by likes, each followed by order
        // and creation date as tie-breakers. For example, mode 2 gives viewsCount DESC, order
        // DESC, created DESC.
        if (sortMode == 1) {
            orders.add("commentsCount DESC");
        } else if (sortMode == 2) {
            orders.add("viewsCount DESC");
        } else {
            orders.add("likesCount DESC");
        }
        orders.add("order DESC");
        orders.add("created DESC");
        return orders;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.album_gridview_fragment;
    }



    @Override
    protected String getEmptyMessage() {
        return getString(R.string.Commons_No_Update);
    }


    @Override
    protected StaggeredGridView createGridView(View view) {
        return (StaggeredGridView) view.findViewById(R.id.ListViewFragment_GridView);
    }




    @Override
    protected void loadPage(int page) {
        // Only one request at a time; loading is cleared in onDataLoaded. This class's
        // onLoadError calls the superclass, which also clears it.
        if (!loading) {
            loading = true;
            // page is 1-based: page 3 with pageSize 20 gives offset 40, and page 0 or less is
            // clamped to offset 0.
            int offset = Math.max(page - 1, 0) * pageSize;

            if (!TextUtils.isEmpty(searchQuery)) {
                String id = TextWrapUtils.addPrefix(objectId);
                getRequester().search(getEntityType(), searchQuery, offset, pageSize, id, callback);
            } else {
                JSONObject filterJson = null;
                // With an objectId, the listing is limited to posts whose root object has type
                // Artist and the prefixed id; without one, filterJson stays null.
                if (!TextUtils.isEmpty(objectId)) {
                    String rootType = "Artist";
                    filterJson = JsonUtils.putJson(JsonUtils.singleEntryJson(rootType, "rootObjectType"), TextWrapUtils.addPrefix(objectId), "rootObjectId");
                }
                getApi().findAllByIds(offset, pageSize, getOrderBy(), filterJson, callback);
            }
        }
    }


    @Override
    protected void onDataLoaded(List list) {
        if (reloadIfPending()) {
            return;
        }
        setProgressShown(false);
        setContentHidden(false);
        setRefreshing(false);
        this.onLoadFinished();

        // A page shorter than pageSize ends paging; page 1 clears the adapter so the result
        // replaces it.
        reachedEnd = list.size() < pageSize;
        if (page == 1) {
            adapter.clear();
        }
        adapter.addAll(list);

        page++;
        // With the search header present, the empty view is left as it is, even for an empty
        // result.
        if (!hasHeader()) {
            setEmptyViewShown(adapter == null || adapter.getCount() == 0);
        }
        loading = false;
    }


    @Override
    protected void onLoadError(Throwable throwable) {
        // The superclass clears loading, ends paging and shows any error message before progress
        // is hidden again here.
        super.onLoadError(throwable);
        setProgressShown(false);
    }


    protected GlobalSearchService getRequester() {
        // The factory is created and installed on the shared holder once per fragment; later calls
        // reuse the service the holder returns.
        if (searchRequester == null) {
            searchRequester = new GlobalSearchServiceFactory(AppConfig2.getInstance().getHttpClient());
            GlobalSearchHolder.setFactory(searchRequester);
        }
        return GlobalSearchHolder.getService();
    }
}
