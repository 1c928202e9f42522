/*
 * List version of the search grid, built on EntryListFragment. It adds a ListView header with a
 * text box and a sort filter, and each change to the text or the sort mode reloads from page 1.
 * Subclasses read searchQuery and getOrderByList in their own loadPage. The keyboard is hidden
 * when the list scrolls or the fragment is destroyed, and the divider is dropped when a result has
 * no data rows.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import info.hoang8f.android.segmented.SegmentedGroup;

public abstract class SearchListFragment extends EntryListFragment implements TextWatcher, RadioGroup.OnCheckedChangeListener {

    protected EditText searchEditText;
    protected View headerView;
    protected SegmentedGroup filterGroup;
    protected String searchQuery;
    protected int sortMode;



    @Override
    public void onShown() {
        // Reloads when the adapter holds no data rows, not counting a HeaderArrayAdapter header;
        // any other adapter type reloads on every show, and a null adapter reloads nothing.
        if (adapter != null) {
            boolean reloadItems = false;
            if (adapter instanceof HeaderArrayAdapter) {
                reloadItems = (((HeaderArrayAdapter) adapter).getDataCount() == 0);
            } else {
                reloadItems = true;
            }

            if (reloadItems) {
                setProgressShown(true);
                reload();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (hasSearchHeader()) {
            addSearchHeader();
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchEditText != null) {
            hideKeyboard(searchEditText);
        }
    }


    protected void addSearchHeader() {
        int headerId = getHeaderLayout();
        // Relies on the inflater saved in EntryListFragment.onCreateView, which is why this runs
        // after super.
        headerView = inflater.inflate(headerId, null, false);
        listView.addHeaderView(headerView);
        // Divider lines are turned off next to header and footer rows.
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        searchEditText = (EditText) headerView.findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(this);

        filterGroup = (SegmentedGroup) headerView.findViewById(R.id.segmentControl);
        searchQuery = null;
        sortMode = 0;

        View separatorView = headerView.findViewById(R.id.separatorContainer);
        // Full header: message area hidden and separator shown. Compact header: separator hidden
        // and message area left as the layout has it.
        boolean isCompact = isSearchHeaderCompact();
        if (!isCompact) {
            View contentContainer = headerView.findViewById(R.id.messageContainer);
            contentContainer.setVisibility(View.GONE);

            if (separatorView != null) separatorView.setVisibility(View.VISIBLE);
        }  else {
            if (separatorView != null) separatorView.setVisibility(View.GONE);
        }

        if (hasFilterGroup()) {
            filterGroup.setOnCheckedChangeListener(this);
            filterGroup.setVisibility(View.VISIBLE);
            onFilterGroupReady(filterGroup);
        }
    }


    protected int getHeaderLayout() {
        return R.layout.search_filter_list_view_header;
    }


    protected boolean hasSearchHeader() {
        return true;
    }

    protected boolean isSearchHeaderCompact() {
        return false;
    }

    protected boolean hasFilterGroup () {
        return true;
    }

    protected void onFilterGroupReady(SegmentedGroup filterGroup) {
        // Do nothing ...
    }

    @Override
    protected void onLoadError(Throwable throwable) {
        super.onLoadError(throwable);
        setProgressShown(false);
    }

    @Override
    protected void onDataLoaded(List list) {
        // The superclass resets state and fills the adapter first; the divider choice below
        // depends on the new data count.
        super.onDataLoaded(list);
        setProgressShown(false);

        if (adapter != null && adapter instanceof HeaderArrayAdapter) {
            // With no data rows only the header remains, so the divider height goes to 0;
            // otherwise it returns to getDividerHeight.
            if (((HeaderArrayAdapter) adapter).getDataCount() == 0) {
                listView.setDividerHeight(0);
            } else {
                listView.setDividerHeight(getDividerHeight());
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any scroll state change hides the keyboard while the search box has focus, after the
        // paging check has run.
        if (searchEditText != null && searchEditText.isFocused()) {
            hideKeyboard(searchEditText);
        }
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
        // Each keystroke sets the query and reloads; a reload during a running request waits and
        // then uses the newest query.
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
        this.setProgressShown(true);
        this.reload();
    }


    protected ArrayList<String> getOrderByList() {
        ArrayList<String> orders = new ArrayList<String>();
        // Same sort choice as the grid, but without the created DESC tie-breaker; for example,
        // mode 1 gives commentsCount DESC, order DESC.
        if (sortMode == 1) {
            orders.add("commentsCount DESC");
        } else if (sortMode == 2) {
            orders.add("viewsCount DESC");
        } else {
            orders.add("likesCount DESC");
        }
        orders.add("order DESC");
        return orders;
    }

}
