/*
 * Serves the intro pager's pages from a fragment list held by reference, so pages the caller adds
 * later appear once notifyDataSetChanged runs.
 */
package orion.app.ui.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class IntroPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;

  public IntroPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  // Fragment shown at the given page
  @Override
  public Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  // Number of pages
  @Override
  public int getCount() {
    return this.fragments.size();
  }


}
