/*
 * Hosts four main tabs in a view pager whose adapter creates each tab fragment once and caches it
 * by position. It registers with the event bus in onCreate and unregisters in onDestroy. While
 * registered, an EmptyModelA event schedules onShown one second later on each added tab fragment;
 * for a navigation tab it goes to that tab's top child instead. toggleAlbumLayout and
 * toggleVideoLayout flip a flag and replace the top child of the album or video tab with the
 * layout the flag selects.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.musyapp.R;

import orion.app.ui.common.TabbedFragment;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;

public class MainTabFragment extends TabbedFragment {
    /**
     * false matches AlbumsFragment, the layout AlbumsContainerFragment starts with; each
     * toggleAlbumLayout call flips this flag before picking the next layout.
     */
    private boolean albumLayoutToggled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events arrive for the fragment's
        // whole lifetime, including while it is not visible.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    protected android.support.v4.app.FragmentPagerAdapter createPagerAdapter() {
        // Reuses the existing pagerAdapter so its cached tab fragments survive repeated calls.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        }
        return pagerAdapter;
    }

    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        /**
         * Tab fragments cached by pager position and filled lazily by getFragment.
         */
        public final SparseArray<BaseFragment> fragments = new SparseArray<>();

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Tab count; getFragment and getPageTitle(position) cover positions 0 to 3.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Goes through getFragment so the pager, getCurrentFragment and the toggle methods
            // share the same instances.
            return getFragment(position);
        }

        public BaseFragment getFragment(int position) {
            BaseFragment fragment = fragments.get(position);
            // Positions 1 to 3 have their own cases; any other position, including 0, falls to
            // default and gets a SongListFragment. Each case creates a fragment only when the
            // cache has none.
            switch (position) {
                default:
                    if (fragment == null) {
                        fragment = new SongListFragment();
                        fragments.put(position, fragment);
                    }
                    break;
                case 1:
                    if (fragment == null) {
                        fragment = new AlbumsContainerFragment();
                        fragments.put(position, fragment);
                    }
                    break;
                case 2:
                    if (fragment == null) {
                        fragment = new ArtistListFragment2();
                        fragments.put(position, fragment);
                    }
                    break;
                case 3:
                    if (fragment == null) {
                        fragment = new VideoListHostFragment();
                        fragments.put(position, fragment);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Matches getFragment: 1 is albums, 2 artists, 3 video, and any other position songs.
            if (position == 1) {
                return getString(R.string.MainTabFragment_Albums);
            }
            if (position == 2) {
                return getString(R.string.MainTabFragment_Artists);
            }
            if (position == 3) {
                return getString(R.string.MainTabFragment_Video);
            }
            return getString(R.string.MainTabFragment_Songs);
        }
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        if (pagerAdapter != null) {
            // Returns the cached, or newly created, fragment for the pager's current page; null
            // until the adapter exists.
            return ((TabPagerAdapter) pagerAdapter).getFragment(viewPager.getCurrentItem());
        }
        return null;
    }


    // -------------------------------------------------------[Action]--
    public void toggleAlbumLayout() {
        if (pagerAdapter != null) {
            // The flag flips before the layout is chosen: starting from false, the first call
            // starts AlbumSongsFragment and the second starts AlbumsFragment again.
            albumLayoutToggled = !albumLayoutToggled;
            // getItem goes through the cache, so this is the same container the pager shows.
            Fragment fragment = pagerAdapter.getItem(1);
            if (fragment != null && fragment instanceof AlbumsContainerFragment) {
                AlbumsContainerFragment containerFragment = (AlbumsContainerFragment) fragment;
                BaseFragment baseFragment = containerFragment.getTopFragment();
                if (baseFragment != null) {
                    // The current child is popped before the new layout starts, so the new layout
                    // replaces it.
                    containerFragment.popChildFragment(baseFragment);
                }
                containerFragment.startFragment(albumLayoutToggled ? AlbumSongsFragment.class : AlbumsFragment.class);
            }
        }
    }

    private boolean videoLayoutToggled = false;

    public void toggleVideoLayout() {
        if (pagerAdapter != null) {
            // Works like the album toggle; starting from false, the first call starts
            // MusicVideoListFragment2.
            videoLayoutToggled = !videoLayoutToggled;
            // Index 3 is the video tab.
            Fragment fragment = pagerAdapter.getItem(3);
            if (fragment != null && fragment instanceof VideoListHostFragment) {
                VideoListHostFragment hostFragment = (VideoListHostFragment) fragment;
                BaseFragment baseFragment = hostFragment.getTopFragment();
                if (baseFragment != null) {
                    hostFragment.popChildFragment(baseFragment);
                }
                hostFragment.startFragment(videoLayoutToggled ? MusicVideoListFragment2.class : MusicVideoListFragment3.class);
            }
        }
    }

    @Subscribe
    public void changedMediaStoreActionEvent(EmptyModelA event) {
        // Reads the cache with get(i) for i from 0 to size()-1; null or detached entries are
        // skipped.
        SparseArray<BaseFragment> sparseArray = ((TabPagerAdapter) pagerAdapter).fragments;
        for (int i = 0; i < sparseArray.size(); i++) {
            final BaseFragment fragment = sparseArray.get(i);
            if (fragment == null || (fragment != null && !fragment.isAdded())) {
                continue;
            }
            // Navigation tabs refresh their top child rather than themselves; a missing or
            // detached top child is skipped.
            if (fragment instanceof NavigationFragment) {
                final BaseFragment top = ((NavigationFragment) fragment).getTopFragment();
                if (top != null && top.isAdded()) {
                    // onShown runs 1000 ms later through a Handler created on the current thread's
                    // looper.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            top.onShown();
                        }
                    }, 1000);
                }
            } else {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.onShown();
                    }
                }, 1000);
            }
        }
    }
}
