/*
 * Drives the paged list fragments inside SimpleFragmentActivity against the backend started in
 * setUp. start() names the fragment class in "frmtClzz", takes the fragment from the container and
 * sets its page size. awaitCount() advances the main looper in 100 ms steps until the adapter
 * holds the wanted number of data rows and no load is running. rows() and second() read the
 * adapter's data without its header rows. The tests cover a like from a row's menu, reordering by
 * the sort segment, loading the second page on scroll, and a refresh that starts while page two is
 * loading.
 */
package orion.app.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.player.ui.Backend;
import app.player.ui.NewsFragment;
import app.player.ui.LikeServiceHolder;
import app.player.ui.ListCallback;
import app.player.ui.Post;
import app.player.ui.UserSession;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.user.model.UserEntry;
import app.player.ui.SongListFragment2;
import orion.lib.core.SimpleFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged lists against stubs/backend: page 1 on start, page 2 when the list is scrolled to its
 * end; the search header's sort segment changes the order the server is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListTest {
    /**
     * Set by the latest start(); tests cast it to NewsFragment or SearchListFragment, depending on
     * the class started.
     */
    private PagedListFragment2 fragment;

    @Before
    public void setUp() throws Exception {
        Backend.client();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    private void start(Class<?> cls, int pageSize) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", cls).putExtra("title", "List");
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        fragment = (PagedListFragment2) activity.getSupportFragmentManager().findFragmentById(com.musyapp.R.id.container);
        // Set right after setup(); the two-row tests expect page one to use this value, so it must
        // be in place before the first request reads it.
        fragment.pageSize = pageSize;
    }

    private void awaitCount(final int count) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the main-looper clock 100 ms, so posted and delayed UI work runs
                // while waiting.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // Both conditions are needed, because the count alone can match while another load
                // is still running.
                return rows() == count && !fragment.loading;
            }
        });
    }

    private int rows() {
        // getDataCount leaves out header rows; getCount() minus it is the header count.
        return ((HeaderArrayAdapter) fragment.adapter).getDataCount();
    }

    private String second() {
        return ((Post) ((HeaderArrayAdapter) fragment.adapter).getDataItems().get(1)).id;
    }

    @Test
    public void likeToggleInARowReachesLikeServiceAndFlipsTheRow() throws Exception {
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        // A signed-in user is saved before the fragment starts, for the like it sends.
        UserSession.getInstance().saveUser(user);
        start(NewsFragment.class, 20);
        awaitCount(3);

        HeaderArrayAdapter adapter = (HeaderArrayAdapter) fragment.adapter;
        final NewsEntry news = (NewsEntry) adapter.getDataItems().get(0);
        int likes = news.likesCount;
        // getCount() minus getDataCount() is the first data row after the headers; for example, 4
        // rows with 3 data rows give position 1.
        View row = adapter.getView(adapter.getCount() - adapter.getDataCount(), null, ((NewsFragment) fragment).listView);
        row.findViewById(com.musyapp.R.id.ListItem_MoreImageView).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView items = (AdapterView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // The row's more button opened a bottom sheet; item 0 of its grid is the like action this
        // test uses.
        items.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The row's entry changes at once, before the server answers: flagged, and one more like.
        assertTrue(news.flagged);
        assertEquals(likes + 1, news.likesCount);
        final NewsEntry fresh = new NewsEntry();
        // Only the id is set; markLiked is expected to fill flagged from the server's state.
        fresh.id = news.id;
        // the like goes out on its own thread: ask the server until it has it
        long end = System.currentTimeMillis() + 20000;
        do {
            final boolean[] done = new boolean[1];
            // Both callbacks set done, so an error reply also ends the wait and the round repeats
            // until the 20 s deadline.
            LikeServiceHolder.getService().markLiked(Collections.singletonList(fresh), null, new ListCallback<NewsEntry>() {
                public void onSuccess(List<NewsEntry> list) {
                    done[0] = true;
                }

                public void onError(Throwable error) {
                    done[0] = true;
                }
            });
            Backend.await(new Callable<Boolean>() {
                public Boolean call() {
                    return done[0];
                }
            });
        } while (!fresh.flagged && System.currentTimeMillis() < end);
        assertTrue(fresh.flagged);
    }

    @Test
    public void sortSegmentChangesTheOrderSent() throws Exception {
        start(SongListFragment2.class, 20);
        awaitCount(8);
        // With the default sort, "song3" comes second among the eight songs.
        assertEquals("song3", second());

        SearchListFragment search = (SearchListFragment) fragment;
        // Checking button3 sets sortMode to 2 and reloads; the same eight rows then have "song6"
        // second.
        search.filterGroup.check(com.musyapp.R.id.button3);
        awaitCount(8);
        assertEquals(2, search.sortMode);
        assertEquals("song6", second());
    }

    @Test
    public void loadsPageOneThenPageTwoOnScroll() throws Exception {
        start(NewsFragment.class, 2);
        awaitCount(2);
        assertFalse(fragment.reachedEnd);
        // With page size 2, page one fills exactly, so the end is not reached and page is 2.
        assertEquals(2, fragment.page);

        ListView list = ((NewsFragment) fragment).listView;
        // first 0, visible 2, total 2 reports the bottom of the list; the idle scroll state then
        // asks for the next page.
        fragment.onScroll(list, 0, 2, 2);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitCount(3);

        // Page two brings one row, fewer than the page size, so reachedEnd is set; the id set
        // rules out duplicate rows.
        assertTrue(fragment.reachedEnd);
        Set<String> ids = new HashSet<String>();
        for (Object item : ((HeaderArrayAdapter) fragment.adapter).getDataItems()) {
            ids.add(((Post) item).id);
        }
        assertEquals(3, ids.size());
    }

    @Test
    public void pullToRefreshWhilePageTwoLoadsShowsPageOneAgain() throws Exception {
        start(NewsFragment.class, 2);
        awaitCount(2);
        String second = second();

        ListView list = ((NewsFragment) fragment).listView;
        fragment.onScroll(list, 0, 2, 2);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(fragment.loading);
        // Refresh comes while page two is in flight; the expected result is page one alone, same
        // second row, page 2, so the page-two reply is not appended.
        fragment.onRefresh();
        awaitCount(2);

        assertEquals(second, second());
        assertEquals(2, fragment.page);
    }
}
