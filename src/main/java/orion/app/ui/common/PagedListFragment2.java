/*
 * Paged loading engine for list fragments. Subclasses implement loadPage to fetch one page and
 * report back through onDataLoaded or onLoadError, which advance the page number, clear the
 * loading flag and toggle the progress, content and empty views. Scrolling to the bottom arms
 * nearEnd, and the next idle scroll state requests the following page unless the end was reached.
 * A reload asked for while a request is in flight runs once that result comes back, and the stale
 * result is discarded.
 */
package orion.app.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.musyapp.R;

import app.player.ui.AppConfig;

import java.util.List;

import orion.lib.core.AppContext;
import orion.lib.core.ProgressFragment;

/**
 * Base paged list: page numbers start at 1, and loading keeps more than one request from running
 * at once.
 */
public abstract class PagedListFragment2 extends ProgressFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * page is the next page to request; onDataLoaded increments it after each result it accepts.
     */
    protected int page;
    protected boolean loading;
    protected boolean reachedEnd;
    /**
     * Set by onScroll when the last row is on screen, and consumed at the next idle scroll state.
     */
    protected boolean nearEnd;

    protected ArrayAdapter adapter;


    protected ProgressDialog progressDialog;

    /**
     * Replaced from AppConfig in onActivityCreated; a result shorter than this ends paging.
     */
    protected int pageSize = 20;

    private boolean pagingEnabled;

    private boolean reloadPending;


    private void initProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Any earlier dialog is dismissed first so it is not left on screen when replaced.
        progressDialog = new ProgressDialog(baseActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.Commons_Loading));
        progressDialog.setCancelable(false);
    }


    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        pageSize = AppConfig.getInstance().getMaxLimit();
        super.onActivityCreated(savedInstanceState);
        initProgressDialog();
        // Starts with paging ended and no load running; only a full page from onDataLoaded turns
        // paging back on.
        reachedEnd = true;
        loading = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.Commons_No_Update);
    }


    @Override
    public void onRefresh() {
        reload();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && nearEnd) {
            nearEnd = false;
            if (!reachedEnd && !loading) {
                onLoadMoreStart();
                // page was already advanced by the last result, so this asks for the next unseen
                // page.
                requestPage(page);
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10, 10 visible, 20 total gives 20 >= 20, which arms nearEnd.
        if (!reachedEnd && !loading && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            nearEnd = true;
        }
    }


    @Override
    public void onShown() {
        if (adapter != null && adapter.getCount() == 0) {
            setProgressShown(true);
            reload();
        }
    }


    @Override
    public void onHidden() {
        // Each time the fragment is hidden, its content is hidden and a fresh reload starts.
        setContentHidden(true);
        reload();
    }

    protected void onDataLoaded(List list) {
        if (reloadIfPending()) {
            return;
        }
        setContentHidden(false);
        setProgressShown(false);
        setRefreshing(false);
        onLoadFinished();

        // With pageSize 20, a 20-item page leaves paging on, while a 7-item page or a null list
        // ends it.
        reachedEnd = (list == null) || (list.size() < pageSize);
        // The first page replaces earlier contents, which is what makes reload a refresh rather
        // than an append.
        if (page == 1) {
            adapter.clear();
        }

        if (list != null) {
            adapter.addAll(list);
        }

        page++;
        setEmptyViewShown(adapter == null || adapter.getCount() == 0);
        loading = false;

    }

    protected void onLoadError(Throwable throwable) {
        if (reloadIfPending()) {
            return;
        }
        setContentHidden(false);
        setProgressShown(false);
        setRefreshing(false);
        onLoadFinished();

        // An error stops further paging until the next reload.
        reachedEnd = true;
        loading = false;
        setEmptyViewShown(adapter == null || adapter.getCount() == 0);

        String errorMsg = AppContext.instance.getErrorMessage(throwable);
        if (!TextUtils.isEmpty(errorMsg)) {
            showMessage(errorMsg);
        }
    }



    protected void showMessage(String message) {
        Toast.makeText(baseActivity, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * While a load is running, a reload waits for its result; true when it is left waiting.
     */
    protected boolean deferReload() {
        reloadPending = loading;
        return reloadPending;
    }

    /**
     * Runs a reload that waited for this result; true when it ran, so the result is dropped.
     */
    protected boolean reloadIfPending() {
        if (reloadPending) {
            reloadPending = false;
            // loading is cleared first; otherwise deferReload would see the running flag and defer
            // this reload again.
            loading = false;
            reload();
            return true;
        }
        return false;
    }

    protected void reload() {
        // Resets to page 1 so the next result replaces the adapter contents; while a load is
        // running it is deferred until that result arrives.
        if (deferReload()) {
            return;
        }
        this.page = 1;
        setEmptyViewShown(false);

        loadPage(page);
    }


    /**
     * Used for scroll-triggered loads; goes straight to loadPage without resetting page.
     */
    protected void requestPage(int page) {
        loadPage(page);
    }


    protected void onLoadFinished() {
        // to over-ridden
    }

    protected void onLoadMoreStart() {
        // to over-ridden
    }

    protected void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    protected boolean isPagingEnabled() {
        return pagingEnabled;
    }

    protected abstract void loadPage(int page);

    protected abstract ArrayAdapter createAdapter();

    protected abstract int getLayoutId();

}
