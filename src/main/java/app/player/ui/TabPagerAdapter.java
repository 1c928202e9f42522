/*
 * Feeds a ViewPager from a public SparseArray of fragments that callers fill by position. getCount
 * returns the number of entries, so positions are expected to run from 0 without gaps. A missing
 * position yields a null fragment and an empty title.
 */
package app.player.ui;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import orion.lib.core.BaseFragment;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public final SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
	
	public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int arg0) {
		return getFragment(arg0);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	public BaseFragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		BaseFragment fragment = fragments.get(position);
		return fragment != null ? fragments.get(position).getTitle() : "";
	}

	@Override
	public int getItemPosition(Object object) {
		// -1 keeps a page that is still held here, -2 lets the pager drop it
		if (object instanceof BaseFragment) {
			// indexOfValue compares by reference and returns -1 when the fragment is absent.
			int position = fragments.indexOfValue((BaseFragment) object);
			// -1 and -2 are PagerAdapter.POSITION_UNCHANGED and POSITION_NONE.
			if (position >= 0)
				return -1;
		}
		return -2;
	}

}
