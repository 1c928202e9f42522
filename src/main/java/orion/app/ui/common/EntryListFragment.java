/*
 * Base list screen for posts: it builds a ListView inside the inherited content layout, attaches
 * an adapter from createAdapter and starts the first page load, while the paging rules come from
 * PagedListFragment2. onCreateView must run before onActivityCreated because the latter uses
 * listView, and it stores the inflater for subclasses that add header views later. Like taps are
 * applied to the post at once and then posted as an event on the bus. The failure callback rolls
 * the change back through updateLike, which refreshes the adapter.
 */
package orion.app.ui.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.musyapp.R;

import app.player.ui.EventBusHolder;
import app.player.ui.Logger;
import app.player.ui.ParcelableCallbackState;
import app.player.ui.Post;

import org.apache.http.client.HttpResponseException;

public abstract class EntryListFragment extends EntryLikeFragment {


    protected ListView listView;
    protected LayoutInflater inflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContent(inflater, container, getLayoutId(), false);
        View loadingView = inflater.inflate(R.layout.cc_list_view_loading_more_item, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A loading row is added into the toolbar view, filling it in both directions.
        toolbarView.addView(loadingView, params);
        this.listView = findListView(view);
        listView.setEmptyView(emptyViewContainer);

        setupListView(listView);
        // The empty view stays hidden until a result decides whether the list is empty.
        setEmptyViewShown(false);


        // Kept for subclasses that inflate header views after this method returns, such as the
        // search header.
        this.inflater = inflater;
        return view;
    }


    protected ListView findListView(View view) {
        return (ListView) view.findViewById(R.id.ListViewFragment_ListView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_list_view_fragment;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.Commons_No_Update);
    }


    @Override
    public boolean ensureActionBar() {
        this.updateTitle();
        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Three cases: a first visit creates the adapter; a kept adapter whose list view was
        // recreated is attached again; otherwise the existing list is just refreshed.
        if (adapter == null) { // First visit
            adapter = createAdapter();
            listView.setAdapter(adapter);
        } else if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        updateTitle();


        // On the first resume the content stays hidden. With paging on, the first load starts
        // after a one second delay on the main thread; with paging off, reachedEnd stays true so
        // scrolling never requests more.
        if (isFirstResume()) {
            setContentHidden(true);
            if (isPagingEnabled()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                }, 1000);
            } else {
                reachedEnd = true;
                loading = false;
            }
        } else {
            // On later visits an empty adapter shows the empty view at once, since no load is
            // started here.
            if (adapter != null && adapter.getCount() == 0) {
                setEmptyViewShown(true);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is consumed whenever the list has any items, scrolling smoothly to the top; with no
        // items or no list view it is left to the caller.
        if (adapter != null && adapter.getCount() > 0 && listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(0);
                }
            });
            return true;
        }
        return false;
    }

    protected void setupListView(ListView listView) {
        listView.setDivider(createDivider());
        listView.setDividerHeight(getDividerHeight());

        this.attachHeader(listView);
        this.attachFooter(listView);

        applyBackground(listView);
        applyPadding();
    }

    protected Drawable createDivider() {
        return baseActivity.getResources().getDrawable(R.drawable.list_view_divider);
    }

    protected int getDividerHeight() {
        return 1;
    }


    private void applyBackground(ListView listView) {
        if (hasColoredBackground()) {
            listView.setBackgroundColor(baseActivity.getResources().getColor(R.color.color4));
        }
    }


    private void applyPadding() {
        int padding = getPadding();
        contentContainer.setPadding(padding, padding, padding, padding);
    }


    private void attachHeader(ListView listView) {
        if (hasHeaderView()) {
            View headerView = createFooterView();
            listView.addHeaderView(headerView);
        }
    }


    private void attachFooter(ListView listView) {
        if (hasFooterView()) {
            View footerView = createFooterView();
            listView.addFooterView(footerView);
        }
    }


    private View createFooterView() {
        // Inflated against listView only to resolve layout params, without attaching it. Its
        // height is the Commons_ViewMargin dimension, so it acts as a spacer.
        View footerView = LayoutInflater.from(baseActivity).inflate(R.layout.timeline_detail_footer_view, listView, false);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.Commons_ViewMargin)));
        return footerView;
    }


    /**
     * Applies the like before the event is sent. Example: likesCount 5, not flagged; the tap sets
     * flagged true and count 6. A non-500 failure then calls updateLike(item, false, true) and the
     * count returns to 5; a 500 calls updateLike(item, true, false), leaving flagged true and 6.
     */
    protected void onLikeClicked(final Post item) {
        boolean isLiked = item.flagged;
        updateLike(item, !isLiked, true);

        EventBusHolder.getInstance().postOnMainThread(new ParcelableCallbackState((Parcelable) item, !isLiked, new ParcelableCallbackState.ParcelableCallback() {
            @Override
            public void onSuccess() {
                Logger.info("LikeActionEvent - onSuccess()");

            }

            @Override
            public void onFailure(Throwable error) {
                Logger.debug("LikeActionEvent - onFailed(): " + error);
                boolean isServerError = (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 500);
                if (isServerError) {
                    updateLike(item, item.flagged, false);
                } else {
                    updateLike(item, !item.flagged, true);
                }
            }
        }));
    }


    /**
     * Sets the flag and, only when updateCount is true, moves likesCount by one toward the new
     * flag: +1 for liked, -1 for unliked.
     */
    protected void updateLike(Post item, boolean flagged, boolean updateCount) {
        item.flagged = flagged;
        if (updateCount) {
            item.likesCount = item.likesCount + (flagged ? 1 : -1);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Reads header views from the list, so listView must exist; call only after onCreateView.
     */
    protected int getHeaderCount() {
        return listView.getHeaderViewsCount();
    }

    /**
     * These hooks default to no header, no footer, no coloured background and no padding;
     * overrides take effect when setupListView runs during onCreateView.
     */
    protected boolean hasHeaderView() {
        return false;
    }

    protected boolean hasFooterView() {
        return false;
    }

    protected boolean hasColoredBackground() {
        return false;
    }

    protected int getPadding() {
        return 0;
    }
}
