/*
 * Builds the main tab pager and keeps the toolbar title and the Notifications tab label in step
 * with it. createAdapter adds sections and titles in the same order. The page-change listener sets
 * the title and tells the shown screen after a delay. An event-bus subscription writes the unread
 * count into the last tab, and the registration lasts from onCreate to onDestroy.
 */
package orion.app.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.musyapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.player.ui.ActivityLogFragment;
import app.player.ui.AlbumListHostFragment;
import app.player.ui.AppConfig;
import app.player.ui.ArtistListHostFragment;
import app.player.ui.EventBusHolder;
import app.player.ui.GroupListHostFragment;
import app.player.ui.MainTabFragment;
import app.player.ui.PlaylistsFragment;
import app.player.ui.TabPagerAdapter;
import app.player.ui.TimelineHostFragment;
import app.player.ui.UnreadCountEvent;
import app.player.ui.UserNotificationContainerFragment;
import app.player.ui.VideoListHostFragment;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;
import orion.lib.core.TabbedFragment;

/**
 * The sections of the main screen as tabs. A music-only app has no timeline and no fan clubs, a
 * single-artist app no artist list.
 */
public class MainContainerFragment extends TabbedFragment {

    @Override
    public TabPagerAdapter createAdapter() {
        // Shared with the adapter's getPageTitle; addSection appends to it in step with the
        // fragments, so title i always belongs to page i.
        final List<String> titles = new ArrayList<String>();
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        AppConfig config = AppConfig.getInstance();
        // Tab order matters because unreadCountEvent writes into the last tab, so Notifications
        // must stay last. A full app has 9 tabs; music-only drops Timelines and FC for 7,
        // single-artist drops Artists for 8, and both together give 6.
        addSection(adapter, titles, new MainTabFragment(), R.string.MainTabFragment_MyMusic);
        if (!config.isMusicOnly()) {
            addSection(adapter, titles, new TimelineHostFragment(), R.string.MainTabFragment_Timelines);
        }
        if (!config.isSingleArtistApp()) {
            addSection(adapter, titles, new ArtistListHostFragment(), R.string.MainTabFragment_Artists);
        }
        addSection(adapter, titles, new AlbumListHostFragment(), R.string.MainTabFragment_Albums);
        addSection(adapter, titles, new VideoListHostFragment(), R.string.MainTabFragment_MV);
        addSection(adapter, titles, new PlaylistsFragment(), R.string.MainTabFragment_Playlists);
        if (!config.isMusicOnly()) {
            addSection(adapter, titles, new GroupListHostFragment(), R.string.MainTabFragment_FC);
        }
        addSection(adapter, titles, new ActivityLogFragment(), R.string.MainTabFragment_ActivityLog);
        addSection(adapter, titles, new UserNotificationContainerFragment(), R.string.MainTabFragment_Notifications);
        return adapter;
    }

    /**
     * A section's screen is told it shows (onShown, which loads a list that waits for it) a
     * second after its tab is picked, as the My music tabs do; the title is the section's.
     */
    @Override
    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The toolbar title follows the title of the selected tab.
                baseActivity.titleView.setText(viewPager.getAdapter().getPageTitle(position));
                BaseFragment section = getCurrentFragment();
                // For a section that is a navigation stack, the screen told is the one on top of
                // its stack, not the stack itself.
                final BaseFragment shown = section instanceof NavigationFragment
                        ? ((NavigationFragment) section).getTopFragment() : section;
                if (shown != null) {
                    // The Handler is created here on the main thread. The screen captured at
                    // selection gets onShown one second later, even if the user has already swiped
                    // on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shown.onShown();
                        }
                    }, 1000);
                }
            }
        };
    }

    /**
     * The page shown first gets no onPageSelected, and its screens write their own titles as the
     * pager makes them: the section's title follows them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // post defers the write to the main queue, behind the pending layout in which the first
        // page's screens are made, so the section title is written after theirs.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                baseActivity.titleView.setText(viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem()));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus keeps no reference to a destroyed
        // fragment.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBusHolder.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * The Notifications tab (the last) shows the unread count the notification centre posts.
     */
    @Subscribe
    public void unreadCountEvent(UnreadCountEvent event) {
        // tabLayout is null until the tabs are built, and an event that comes before then is
        // dropped.
        if (tabLayout != null) {
            // Child 0 of the tab layout is the strip that holds one view per tab; the last of
            // those views is cast to TextView.
            ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
            // A count of 0 or less shows the plain title; a count of 3 gives the title followed by
            // " (3)".
            String title = getString(R.string.MainTabFragment_Notifications);
            ((TextView) tabs.getChildAt(tabs.getChildCount() - 1)).setText(event.count > 0 ? title + " (" + event.count + ")" : title);
        }
    }

    private void addSection(TabPagerAdapter adapter, List<String> titles, BaseFragment section, int titleId) {
        // Keyed by the current size, so sections get positions 0, 1, 2 and so on in call order.
        adapter.fragments.put(adapter.fragments.size(), section);
        titles.add(getString(titleId));
    }

    /**
     * Opens or closes the main screen's left menu.
     */
    public void toggleDrawer() {
        FragmentActivity activity = getActivity();
        // Only has an effect when the host is a MainPlayerFragmentActivity; in any other activity
        // the call does nothing.
        if (activity instanceof MainPlayerFragmentActivity) {
            ((MainPlayerFragmentActivity) activity).toggleLeftMenu();
        }
    }
}
