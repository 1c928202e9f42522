package orion.app.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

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
import orion.lib.core.SimpleFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paged list through NewsFragment against stubs/backend: page 1 on start, page 2 when the
 * list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagedListTest {
    private NewsFragment fragment;

    @Before
    public void setUp() throws Exception {
        Backend.client();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", NewsFragment.class).putExtra("title", "News");
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        fragment = (NewsFragment) activity.getSupportFragmentManager().findFragmentById(com.musyapp.R.id.container);
        fragment.pageSize = 2;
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

    @Test
    public void loadsPageOneThenPageTwoOnScroll() throws Exception {
        awaitCount(2);
        assertFalse(fragment.reachedEnd);
        assertEquals(2, fragment.page);

        fragment.onScroll(fragment.listView, 0, 2, 2);
        fragment.onScrollStateChanged(fragment.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitCount(3);

        assertTrue(fragment.reachedEnd);
        Set<String> ids = new HashSet<String>();
        for (Object item : ((HeaderArrayAdapter) fragment.adapter).getDataItems()) {
            ids.add(((Post) item).id);
        }
        assertEquals(3, ids.size());
    }
}
