/*
 * Draws a scrollable row of text tabs, one for each page title of a support ViewPager.
 * setViewPager builds the tabs from the pager's adapter and adds a PageListener. That listener
 * highlights the selected tab, scrolls it into view and then passes every pager event on to the
 * listener given through setOnPageChangeListener.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.musyapp.R;

/**
 * A row of tabs, one per page title of a ViewPager, kept in step with the pager: a tap selects the
 * page, and the selected tab is highlighted and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view; each tab is one TextView in it, in page order.
     */
    private final LinearLayout tabStrip;
    private android.support.v4.view.ViewPager viewPager;
    /**
     * An optional listener that receives every pager event after the tabs are updated; it may be
     * null.
     */
    private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower than the
        // view, so the weighted tabs share the extra space.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * May be called before or after setViewPager, because PageListener reads this field on every
     * event.
     */
    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * The pager must already have its adapter, because populateTabStrip reads it at once. Tabs are
     * built only here, so a later change to the page count needs another call; passing null leaves
     * an empty strip.
     */
    public void setViewPager(android.support.v4.view.ViewPager pager) {
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Converts 12 dp to pixels for the current screen: at a density of 2.0 the padding is 24
        // px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // A color state list, so the text color follows the selected state that selectTab
            // sets.
            tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
            // The loop variable is copied into a final local so each click listener keeps its own
            // page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Weight 1 on a wrap-content width lets the tabs share any leftover width evenly.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the pager's current page straight away, since no page-selected event comes
        // for it.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for a position that has no tab, which the check below covers.
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // Scrolls so that the selected tab's left edge sits at the start of the view.
            smoothScrollTo(selected.getLeft(), 0);
        }
    }

    private class PageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is updated before the outside listener runs, so that listener sees the new
            // selection.
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
