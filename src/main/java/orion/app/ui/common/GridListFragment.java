/*
 * Builds a fragment whose items show in a StaggeredGridView that subclasses supply through
 * createGridView. onCreateView inflates the layout, appends a loading-more row to toolbarView and
 * wires the empty view. onActivityCreated must follow, because it attaches or refreshes the
 * adapter and registers the fragment as the grid's scroll and click listener. On the first resume
 * the content is hidden and, when paging is on, reload runs one second later. While the adapter
 * holds items, back presses are consumed by setting the adapter on the grid again.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.musyapp.R;

public abstract class GridListFragment extends EntryLikeFragment {

  protected LayoutInflater inflater;

  /**
   * The Grid view.
   */
  protected StaggeredGridView gridView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View root = inflateContent(inflater, container, getLayoutId(), false);

    // The loading-more row is inflated without a parent, so its layout params come only from the
    // MATCH_PARENT params given when it is added to toolbarView.
    View view = inflater.inflate(R.layout.cc_list_view_loading_more_item, null, false);
    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    toolbarView.addView(view, layoutParam);
    gridView = createGridView(root);
    // Routes an empty adapter to emptyViewContainer; it starts hidden so nothing flashes before the first
    // load.
    gridView.setEmptyView(emptyViewContainer);
    this.inflater = inflater;

    setEmptyViewShown(false);

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // There are three cases: with no adapter yet one is created; an adapter kept from an earlier
    // view is reattached to the new grid; otherwise the grid already holds it and only needs a
    // refresh.
    if (this.adapter == null) {
      this.adapter = createAdapter();
      gridView.setAdapter(adapter);
    } else if (gridView.getAdapter() == null) {
      gridView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }


    updateTitle();

    if (isFirstResume()) {
      setContentHidden(true);
      if (isPagingEnabled()) {

        // The Handler binds to the calling thread's looper, here the main thread, so reload runs
        // on the UI thread 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            reload();
          }
        }, 1000);

      }
    } else if (adapter != null && adapter.getCount() == 0) {
      setEmptyViewShown(true);
    }

    adapter.notifyDataSetChanged();

    gridView.setOnScrollListener(this);
    gridView.setOnItemClickListener(this);
  }


  @Override
  public boolean ensureActionBar() {
    updateTitle();
    return true;
  }

  protected abstract StaggeredGridView createGridView(View root);

  @Override
  public boolean isInterceptingBack() {
    // Returning true consumes the back press only when there are items to show; setAdapter is
    // posted so it runs on a later pass of the grid's message queue.
    if (adapter != null && adapter.getCount() > 0 && gridView != null) {
      gridView.post(new Runnable() {
        @Override
        public void run() {
          gridView.setAdapter(adapter);
        }
      });
      return true;
    }
    return false;
  }
}
