/*
 * Wraps a subclass's content in a layout that also holds a progress view, an empty-state view and
 * toolbar, top, bottom and ad containers. inflateContent inflates the content layout, and
 * setupContentView binds every view and checks the required ones. It also inserts the content into
 * a swipe-refresh container and routes both refresh layouts to onRefresh. Progress, content and
 * empty state are then switched with setProgressShown, setContentHidden and setEmptyViewShown.
 * Except for setEmptyViewShown, these run on the UI thread when the fragment is attached. When
 * fields are still null, ensureViewsBound looks them up again from getView().
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import app.player.ui.Logger;

import orion.lib.core.widget.SwipeRefreshLayout;

public abstract class ProgressFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private View progressContainer;
	private View progressText;
	protected SwipeRefreshLayout contentContainer;
	protected ViewGroup topView;
	protected ViewGroup bottomView;
	protected SwipeRefreshLayout emptyRefreshView;
	protected View emptyViewContainer;
	protected TextView emptyTextView;
	protected ImageView emptyImageView;
	protected ViewGroup toolbarView;
	protected ViewGroup adContainer;
	protected View contentView;

	/**
	 * Current content visibility; applyContentHidden compares against it to skip requests that
	 * change nothing.
	 */
	private boolean contentShown;
	/**
	 * Last state passed to setEmptyViewShown.
	 */
	private boolean emptyShown;

	/**
	 * Inflates the bare progress layout without content and binds no fields; ensureViewsBound can
	 * bind them later from getView().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getProgressLayoutId(), container, false);
		return view;
	}

	/**
	 * The content is inflated without a parent. Any Throwable, including a RuntimeException from
	 * validateViews, is logged and null is returned.
	 */
	protected View inflateContent(LayoutInflater inflater, ViewGroup container, int layoutResource, boolean rootViewAttached) {
	    View content = null;
	    try {
		    View contentView = inflater.inflate(layoutResource, null, false);
		    content = setupContentView(inflater, container, contentView, rootViewAttached);
	    }
	    catch(Throwable e) {
	       Logger.error("Exception", e);
	    }
		return content;
	}

	/**
	 * Caution: when rootViewAttached is true, inflate adds the layout to container and returns
	 * container itself, so every findViewById below searches the container.
	 */
	protected View setupContentView(LayoutInflater inflater, ViewGroup container, View contentView, boolean rootViewAttached) {
		Logger.debug("inflate view to container with progressView and emptyView.");
		// inflate the main layout
		final ViewGroup result = (ViewGroup)inflater.inflate(getProgressLayoutId(), container, rootViewAttached);
		adContainer = (ViewGroup)result.findViewById(R.id.ad_view_container);
		// bind views
		progressContainer = result.findViewById(R.id.BaseFragment_ProgressContainer);
		// The progress text is looked up only inside progressContainer, so it must be nested there
		// or validateViews throws.
		progressText = progressContainer.findViewById(R.id.BaseFragment_ProgressText);
		contentContainer = (SwipeRefreshLayout)result.findViewById(R.id.BaseFragment_ContentContainer);
		emptyRefreshView = (SwipeRefreshLayout)result.findViewById(R.id.BaseFragment_SwipeRefreshEmptyView);
		emptyViewContainer = result.findViewById(R.id.BaseFragment_EmptyViewContainer);
		emptyTextView = (TextView)result.findViewById(R.id.BaseFragment_EmptyView);
		emptyImageView = (ImageView)result.findViewById(R.id.BaseFragment_EmptyImageView);
		toolbarView = (ViewGroup)result.findViewById(R.id.BaseFragment_ToolbarView);
		topView = (ViewGroup)result.findViewById(R.id.BaseFragment_TopView);
		bottomView = (ViewGroup)result.findViewById(R.id.BaseFragment_BottomView);
		// baseActivity must already be set (onCreate sets it), or this throws.
		actionBar = baseActivity.getSupportActionBar();
		// validate the required views
		validateViews();
		// Starts with the content shown, so the first setContentHidden(true) call is the one that
		// applies a change.
		contentShown = true;
		// Specify the child content.
		try {
			this.contentView = contentView;
			if (contentView != null) {
				// The content becomes the first child of contentContainer.
				contentContainer.addView(contentView, 0);
			}
			else {
				Logger.debug("Content view can't be null. The layout resource parameter could not be inflated to a view.");
			}
		}
		catch(Throwable e) {
		}
		emptyRefreshView.setColorSchemeResources(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);
		emptyRefreshView.setOnRefreshListener(this);
		emptyRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
		contentContainer.setColorSchemeResources(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);
		contentContainer.setOnRefreshListener(this);
		contentContainer.setSize(SwipeRefreshLayout.DEFAULT);
		// Example: if getEmptyIconResId returns 0, the icon is set to GONE and only the text
		// shows.
		emptyTextView.setText(getEmptyMessage());
		int emptyIconResId = getEmptyIconResId();
		if (emptyIconResId > 0) {
			emptyImageView.setImageResource(emptyIconResId);
			emptyImageView.setVisibility(View.VISIBLE);
		}
		else {
			emptyImageView.setVisibility(View.GONE);
		}
		// Both refresh layouts follow the same isSwipeEnabled setting.
		contentContainer.setDisableSwipeRefresh(!isSwipeEnabled());
		emptyRefreshView.setDisableSwipeRefresh(!isSwipeEnabled());
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (baseActivity == null) {
			baseActivity = (BaseActivity)getActivity();
		}
		actionBar = baseActivity.getSupportActionBar();
	}

	/**
	 * An overriding layout must contain the ids that validateViews requires.
	 */
	protected int getProgressLayoutId() {
		return R.layout.cc_progress_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("init");
		// The cast requires the host to be a BaseActivity; any other activity throws
		// ClassCastException here.
		baseActivity = (BaseActivity)getActivity();
		actionBar = baseActivity.getSupportActionBar();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (actionBar == null) {
			actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	/**
	 * Drives both spinners, and skips any layout that is not bound yet.
	 */
	protected void setRefreshing(boolean refreshing) {
		if (emptyRefreshView != null) {
			emptyRefreshView.setRefreshing(refreshing);
		}
		if (contentContainer != null) {
			contentContainer.setRefreshing(refreshing);
		}
	}

	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		boolean consume = false;
		return consume;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		return consume;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * The title resource comes from AppContext.instance and is read only when baseActivity and its
	 * application exist; an id of 0 or below gives "".
	 */
	@Override
	public String getTitle() {
		int resId = 0;
		if (baseActivity != null && baseActivity.getApplication() != null) {
			resId = AppContext.instance.getTitleResId();
		}
		return resId > 0 ? getString(resId) : "";
	}

	@Override
	protected String getEmptyMessage() {
		return "";
	}

	protected int getEmptyIconResId() {
		return R.drawable.ic_empty;
	}

	/**
	 * When baseActivity is null, it is recovered from getActivity() along with the action bar;
	 * when detached, this returns null.
	 */
	@Override
	public Menu getOptionsMenu() {
		Menu menu = null;
		if (baseActivity != null) {
			menu = baseActivity.menu;
		}
		else {
			baseActivity = (BaseActivity)getActivity();
			if (baseActivity != null) {
				actionBar = baseActivity.getSupportActionBar();
				menu = baseActivity.menu;
			}
		}
		return menu;
	}

	@Override
	public ActionBar getActionBar() {
		if (actionBar == null) {
			if (getActivity() != null) {
				actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
			}
			else {
				Logger.debug("Can not get actionBar from activity. The getActivity() is null.");
			}
		}
		return actionBar;
	}

	@Override
	public boolean prepareMenu(Menu menu) {
		return false;
	}

	/**
	 * Always false even after caching the action bar, so a NavigationFragment host applies this
	 * fragment's title itself.
	 */
	@Override
	public boolean ensureActionBar() {
		// make sure the action bar reference is available
		if (actionBar == null) {
			if (getActivity() != null) {
				actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
			}
			else {
				Logger.debug("Can not get actionBar from activity. The getActivity() is null.");
			}
		}
		return false;
	}

	/**
	 * baseActivity must be non-null. True only for a non-empty parentContextClzz extra, or extras
	 * plus more than one child.
	 */
	@Override
	public boolean hasParentContext() {
		boolean hasParent = false;
		if ((baseActivity.getIntent()) != null) {
			Bundle bundle = baseActivity.getIntent().getExtras();
			if (bundle != null && (!TextUtils.isEmpty(bundle.getString("parentContextClzz")) || childFragments.size() > 1)) {
				hasParent = true;
			}
		}
		return hasParent;
	}

	@Override
	public boolean handleOptionsItem(MenuItem item) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Views are rebound first; if no view exists yet the text is silently dropped.
	 */
	public void setEmptyText(CharSequence text) {
		Logger.debug("Set empty content text: " + text);
		ensureViewsBound();
		if (emptyTextView != null) {
			emptyTextView.setText(text);
		}
	}

	/**
	 * When detached, it runs on the calling thread, and progressContainer must already be bound
	 * because it is not null-checked.
	 */
	public void setProgressShown(final boolean shown) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					applyProgressShown(shown);
				}
			});
		}
		else {
			applyProgressShown(shown);
		}
	}

	private void applyProgressShown(boolean shown) {
		if (shown) {
			progressContainer.setVisibility(View.VISIBLE);
			progressContainer.setAlpha(1.0f);
		}
		else {
			progressContainer.setVisibility(View.GONE);
			progressContainer.setAlpha(0.0f);
		}
	}

	public void setContentHidden(boolean hidden) {
		setContentHiddenAnimated(hidden, true);
	}

	/**
	 * Binding runs on the calling thread, before the change is posted to the UI thread.
	 */
	public void setContentHiddenAnimated(final boolean hidden, final boolean animate) {
		ensureViewsBound();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					applyContentHidden(hidden, animate);
				}
			});
		}
		else {
			// Detached calls run directly, and any exception, such as from unbound views, is
			// swallowed.
			try {
				applyContentHidden(hidden, animate);
			}
			catch(Exception exception) {			
			}
		}
	}

	private void applyContentHidden(final boolean hidden, final boolean animate) {
		// Acts only when the requested state differs from the current one; repeated calls are
		// ignored. Hiding the content makes the progress view visible.
		if (contentShown == hidden) {
			// Example: contentShown true and hidden true makes progress VISIBLE at alpha 1 and
			// content GONE at alpha 0. Both branches reach the same final states.
			contentShown = !hidden;
			if (animate) {
				if (hidden) {
					progressContainer.setVisibility(View.VISIBLE);
					progressContainer.setAlpha(1.0f);
				}
				else {
					progressContainer.setVisibility(View.GONE);
					progressContainer.setAlpha(0.0f);
				}
				contentContainer.setVisibility(hidden ? View.GONE: View.VISIBLE);
				contentContainer.setAlpha(hidden ? 0.0f : 1.0f);
			}
			else {
				progressContainer.setVisibility(hidden ? View.VISIBLE : View.GONE);
				progressContainer.setAlpha(hidden ? 1.0f : 0.0f);
				contentContainer.setVisibility(!hidden ? View.VISIBLE : View.GONE);
				contentContainer.setAlpha(!hidden ? 1.0f : 0.0f);
			}
		}
	}

	/**
	 * This swaps the empty view with contentView, the inner content, so contentContainer keeps its
	 * state. contentView is set only by setupContentView, so views rebound by ensureViewsBound
	 * alone cannot use this.
	 */
	public void setEmptyViewShown(boolean shown) {
		ensureViewsBound();
		if (contentView == null) {
			Logger.debug("Content view must be initialized before");
		}
		else {
			if (shown) {
				emptyRefreshView.setVisibility(View.VISIBLE);
				emptyRefreshView.setAlpha(1.0f);
				contentView.setVisibility(View.GONE);
				contentView.setAlpha(0.0f);
			}
			else {
				emptyRefreshView.setVisibility(View.GONE);
				emptyRefreshView.setAlpha(0.0f);
				contentView.setVisibility(View.VISIBLE);
				contentView.setAlpha(1.0f);
			}
			emptyShown = shown;
		}
	}

	/**
	 * Rebinds only when a core field is null, and binds just the progress, content, empty-refresh
	 * and empty-text views. Swipe enabling is not reapplied, and validateViews may throw.
	 */
	protected void ensureViewsBound() {
		if (contentContainer == null || progressContainer == null) {
			View root = getView();
			if (root == null) {
				Logger.error("Content view not yet created");
			}
			else {
				progressContainer = root.findViewById(R.id.BaseFragment_ProgressContainer);
				progressText = root.findViewById(R.id.BaseFragment_ProgressText);
				contentContainer = (SwipeRefreshLayout)root.findViewById(R.id.BaseFragment_ContentContainer);
				emptyRefreshView = (SwipeRefreshLayout)root.findViewById(R.id.BaseFragment_SwipeRefreshEmptyView);
				emptyTextView = (TextView)root.findViewById(R.id.BaseFragment_EmptyView);
				// bind event handler
				emptyRefreshView.setOnRefreshListener(this);
				emptyRefreshView.setColorSchemeResources(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);
				// bind event handler
				contentContainer.setOnRefreshListener(this);
				contentContainer.setColorSchemeResources(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);
				emptyTextView.setText(getEmptyMessage());
				validateViews();
			}
		}
	}

	/**
	 * Besides checking the three required views, it hides emptyRefreshView, so every bind starts
	 * with the empty state hidden.
	 */
	private void validateViews() {
		if (progressContainer == null) {
			throw new RuntimeException("Your content must have a ViewGroup whose id attribute is 'R.id.BaseFragment_ProgressContainer'");
		}
		if (progressText == null || !(progressText instanceof TextView)) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.BaseFragment_ProgressText'");
		}
		if (contentContainer == null) {
			throw new RuntimeException("Your content must have a ViewGroup whose id attribute is 'R.id.BaseFragment_ContentContainer'");
		}
		if (emptyRefreshView != null) {
			emptyRefreshView.setVisibility(View.GONE);
		}
		Logger.debug("Validate view success.");
	}

	/**
	 * Returning false disables pull-to-refresh in both the content and the empty state.
	 */
	protected boolean isSwipeEnabled() {
		return true;
	}
}
