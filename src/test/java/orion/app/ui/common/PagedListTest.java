package orion.app.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import app.player.ui.AppConfig;
import app.player.ui.Backend;
import app.player.ui.NewsFragment;
import app.player.ui.Post;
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
@Config(application = android.app.Application.class)
public class PagedListTest {
    private PagedListFragment2 fragment;

    @Before
    public void setUp() throws Exception {
        Backend.client();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void start(Class<?> cls, int pageSize) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", cls).putExtra("title", "List");
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        fragment = (PagedListFragment2) activity.getSupportFragmentManager().findFragmentById(com.musyapp.R.id.container);
        fragment.pageSize = pageSize;
    }

    private void awaitCount(final int count) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return rows() == count && !fragment.loading2;
            }
        });
    }

    private int rows() {
        return ((HeaderArrayAdapter) fragment.adapter).getDataCount();
    }

    private String second() {
        return ((Post) ((HeaderArrayAdapter) fragment.adapter).getDataItems().get(1)).id;
    }

    @Test
    public void sortSegmentChangesTheOrderSent() throws Exception {
        start(SongListFragment2.class, 20);
        awaitCount(8);
        assertEquals("song3", second());

        SearchListFragment search = (SearchListFragment) fragment;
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
        assertEquals(2, fragment.page);

        ListView list = ((NewsFragment) fragment).listView;
        fragment.onScroll(list, 0, 2, 2);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitCount(3);

        assertTrue(fragment.reachedEnd);
        Set<String> ids = new HashSet<String>();
        for (Object item : ((HeaderArrayAdapter) fragment.adapter).getDataItems()) {
            ids.add(((Post) item).id);
        }
        assertEquals(3, ids.size());
    }
}
