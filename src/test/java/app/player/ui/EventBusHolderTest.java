/*
 * Checks that the shared EventBusHolder bus delivers an event posted from a background thread to
 * its subscriber on the main looper. The test registers itself as the subscriber and posts from a
 * second thread. It then drains the main looper and compares what the handler recorded.
 */
package app.player.ui;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * An event posted from any thread reaches its @Subscribe handler on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusHolderTest {

    /**
     * Set only by the handler; it stays null until the bus delivers.
     */
    private PlaySongsEvent received;
    private Looper handlerLooper;

    @Subscribe
    public void onPlaySongs(PlaySongsEvent event) {
        received = event;
        // Records the looper the handler ran on, so the test can compare it with the main looper.
        handlerLooper = Looper.myLooper();
    }

    @Test
    public void eventPostedOffTheMainThreadReachesHandlerOnMainThread() throws Exception {
        EventBusHolder.getInstance().register(this);
        final PlaySongsEvent event = new PlaySongsEvent(null, Collections.emptyList(), 0, false, "test");

        Thread poster = new Thread() {
            public void run() {
                EventBusHolder.getInstance().post(event);
            }
        };
        poster.start();
        // join makes sure post has returned, so a null here shows the delivery was queued and not
        // run on the poster thread.
        poster.join();
        assertNull(received);

        // Running the main looper's queued tasks is what delivers the event. Unregistering before
        // the asserts means a failing assert cannot leave this instance on the singleton bus.
        shadowOf(Looper.getMainLooper()).idle();
        EventBusHolder.getInstance().unregister(this);
        assertSame(event, received);
        assertEquals(Looper.getMainLooper(), handlerLooper);
    }
}
