/*
 * Keeps a ViewPager and a segmented radio control in step for up to four pages. Action bar, menu,
 * key and back handling are forwarded to whichever page getCurrentFragment reports. Checking a
 * segment moves the pager; selecting a page checks the matching segment, refreshes the options
 * menu and calls onShown on the visible page one second later. Subclasses supply the pager adapter
 * and the current fragment, and the layout must contain the viewPager and segmentControl views.
 */
package orion.app.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.musyapp.R;

import info.hoang8f.android.segmented.SegmentedGroup;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;

public abstract class TabbedFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    protected ViewPager viewPager;
    protected SegmentedGroup segmentGroup;
    protected android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            RadioButton radioButton;
            // Positions map to button1 through button4, and any position from 3 up checks button4.
            // Checking an already checked button does nothing, and onCheckedChanged skips the
            // pager when it is already on that page, so the two listeners do not loop.
            if (position == 0)
                radioButton = (RadioButton) segmentGroup.findViewById(R.id.button1);
            else if (position == 1)
                radioButton = (RadioButton) segmentGroup.findViewById(R.id.button2);
            else if (position == 2)
                radioButton = (RadioButton) segmentGroup.findViewById(R.id.button3);
            else
                radioButton = (RadioButton) segmentGroup.findViewById(R.id.button4);

            if (null != radioButton)
                radioButton.setChecked(true);

            // For a navigation page, the onShown call goes to the fragment on top of its stack
            // rather than to the container itself.
            final BaseFragment currentPage = getCurrentFragment();
            if (currentPage instanceof NavigationFragment) {
                final BaseFragment topFragment = ((NavigationFragment) currentPage).getTopFragment();
                if (null != topFragment) {
                    // The Handler binds to the calling thread's looper, and onShown runs one
                    // second later on the fragment captured here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            topFragment.onShown();
                        }
                    }, 1000);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage.onShown();
                    }
                }, 1000);
            }

            if (null != getActivity()) {
                // Invalidates the options menu so it can be rebuilt for the newly selected page.
                getActivity().supportInvalidateOptionsMenu();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutResId(), container, false);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        segmentGroup = (SegmentedGroup) contentView.findViewById(R.id.segmentControl);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Three cases: on the first run the adapter is created and attached; if the view was
        // recreated while the adapter was kept, the adapter is reattached; otherwise the existing
        // adapter refreshes its pages.
        if (null == pagerAdapter) {
            pagerAdapter = createPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        } else if (null == viewPager.getAdapter()) {
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }


        segmentGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean ensureActionBar() {
        BaseFragment currentPage = getCurrentFragment();
        // With no current page the action bar check passes, whereas the forwarders below return
        // false in that case.
        return null == currentPage || currentPage.ensureActionBar();
    }

    @Override
    public boolean prepareMenu(Menu menu) {
        BaseFragment currentPage = getCurrentFragment();
        return null != currentPage && currentPage.prepareMenu(menu);
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        BaseFragment currentPage = getCurrentFragment();
        return null != currentPage && currentPage.handleKeyUp(keyCode, event);
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        BaseFragment currentPage = getCurrentFragment();
        return null != currentPage && currentPage.handleOptionsItem(item);
    }

    @Override
    public boolean onBackPressed() {
        BaseFragment currentPage = getCurrentFragment();
        return null != currentPage && currentPage.onBackPressed();
    }

    @Override
    public boolean isChildActive(BaseFragment fragment) {
        // Uses identity comparison, so only the exact current page instance counts as active.
        return fragment == getCurrentFragment();
    }

    protected abstract BaseFragment getCurrentFragment();

    protected abstract android.support.v4.app.FragmentPagerAdapter createPagerAdapter();

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unrecognized ids fall through to page 3, which matches the page listener mapping every
        // later position to button4.
        int currentPage;
        if (R.id.button1 == checkedId) {
            currentPage = 0;
        } else if (R.id.button2 == checkedId) {
            currentPage = 1;
        } else if (R.id.button3 == checkedId) {
            currentPage = 2;
        } else {
            currentPage = 3;
        }

        // Smooth scrolling to the page fires onPageSelected, which re-checks the same button and
        // stops there.
        if (null != viewPager && viewPager.getCurrentItem() != currentPage)
            viewPager.setCurrentItem(currentPage, true);
    }

    /**
     * Subclasses may override this, but the layout they return must provide R.id.viewPager and
     * R.id.segmentControl.
     */
    protected int getLayoutResId() {
        return R.layout.tab_layout_my_music;
    }

    @Override
    public boolean isInterceptingBack() {
        BaseFragment currentPage = getCurrentFragment();
        // A navigation page is asked first, and only if it declines is its top fragment asked, and
        // only while that fragment is visible. Any other page is asked only while it is visible.
        if (currentPage instanceof NavigationFragment) {
            NavigationFragment navigationFragment = (NavigationFragment) currentPage;
            if (!navigationFragment.isInterceptingBack()) {
                BaseFragment topFragment = navigationFragment.getTopFragment();
                if (topFragment != null && topFragment.isVisible() && !topFragment.isInterceptingBack()) {
                    topFragment.isInterceptingBack();
                }
            }
        } else if (currentPage != null && currentPage.isVisible()) {
            currentPage.isInterceptingBack();
        }
        // the back event is always consumed here
        return true;
    }
}
