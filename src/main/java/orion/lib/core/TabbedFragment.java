/*
 * Shows the pages of a TabPagerAdapter in a ViewPager linked to a SlidingTabLayout. Back and
 * key-up events go to the fragment of the current page. Subclasses must override createAdapter,
 * because the default null makes onActivityCreated throw.
 */
package orion.lib.core;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.musyapp.R;

import app.player.ui.TabPagerAdapter;

import orion.lib.core.widget.SlidingTabLayout;
import orion.lib.core.widget.ViewPager;

public class TabbedFragment extends BaseFragment {
	private TabPagerAdapter adapter;
	protected SlidingTabLayout tabLayout;
	protected ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.cc_tabbed_fragment, container, false);
		return result;
	}

	/**
	 * Views are bound here, because onActivityCreated, which runs later, attaches the adapter to
	 * them.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		tabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter outlives the view: a new view (back from a screen pushed over the tabs)
		// shows the same pages.
		if (adapter == null) {
			// With the default createAdapter this stays null and the check below throws
			// IllegalArgumentException.
			adapter = createAdapter();
		}
		if (adapter == null) {
			throw new IllegalArgumentException();
		}
		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager);
		android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = getPageChangeListener();
		if (pageChangeListener != null) {
			// The listener goes to the tab layout; a null listener leaves the default in place.
			tabLayout.setOnPageChangeListener(pageChangeListener);
		}
	}

	public android.support.v4.view.ViewPager.OnPageChangeListener getPageChangeListener() {
		return null;
	}

	public TabPagerAdapter createAdapter() {
		return null;
	}

	/**
	 * Valid only after onActivityCreated has set the adapter and pager.
	 */
	public BaseFragment getCurrentFragment() {
		return adapter.getFragment(viewPager.getCurrentItem());
	}

	/**
	 * A child is active when it is the fragment of the current page.
	 */
	@Override
	public boolean isChildActive(BaseFragment child) {
		return child == getCurrentFragment();
	}

	/**
	 * Delegates without a null check, so the current page must have a fragment.
	 */
	@Override
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return getCurrentFragment().handleKeyUp(keyCode, event);
	}

	@Override
	public boolean onBackPressed() {
		return getCurrentFragment().onBackPressed();
	}
}
