/*
 * Checks how a push message is handled, from broadcast to visible result. deliver() sends each
 * message to the receiver, takes the service intent it started, runs that service on the test
 * thread and drains the main looper so events and notifications land. setUp must run first: it
 * puts this process's token into AppConfig and registers the test on the event bus. The two
 * @Subscribe methods collect PushActionEvent and InvalidTokenEvent into events. tearDown
 * unregisters and closes the backend.
 */
package orion.app.pushnotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.musyapp.R;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.ui.AppConfig;
import app.player.ui.Backend;
import app.player.ui.CommentListFragment2;
import app.player.ui.EventBusHolder;
import app.player.ui.TokenProvider;
import orion.app.MainActivity;
import orion.lib.core.SimpleFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving pushes as Android delivers them: an ordered broadcast with the message extras to the
 * manifest's receiver, which hands it to GcmIntentService. The app's own Application runs (it
 * sets the AppContext the notification takes its title from).
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    /**
     * Events posted on the bus, in arrival order; a test clears it between deliveries to check
     * each one at index 0.
     */
    private final List<Object> events = new ArrayList<Object>();
    private Application app;
    private String token;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // TokenProvider gives the same token for every sender id, so this is the token any other
        // part of the app obtains too.
        token = TokenProvider.getInstance(app).getToken(app.getString(R.string.google_app_id_key));
        // Stored so a message's "dt" can be compared with this device's token; the first test
        // shows a match gives an action and a mismatch an InvalidTokenEvent.
        AppConfig.getInstance().setDeviceToken(token);
        // Registration has to come before any deliver(), or the @Subscribe methods miss what the
        // service posts.
        EventBusHolder.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The bus is reached through a shared getInstance() holder, so this instance would
        // otherwise keep collecting events in later tests.
        EventBusHolder.getInstance().unregister(this);
        Backend.closeApp();
    }

    @Subscribe
    public void onCommand(PushActionEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onInvalidToken(InvalidTokenEvent e) {
        events.add(e);
    }

    @Test
    public void commandWithThisDevicesTokenPostsItsActionAndAnotherTokenIsReported() {
        // "dt" matches this device, so exactly one PushActionEvent is expected, with type 6 and
        // number 12 read from "v":"12".
        deliver("{\"nt\":\"s\",\"t\":\"quc\",\"a\":\"u\",\"v\":\"12\",\"dt\":\"" + token + "\"}");
        assertEquals(1, events.size());
        PushActionEvent command = (PushActionEvent) events.get(0);
        assertEquals(6, command.type);
        assertEquals(12, command.number);

        events.clear();
        // Same command addressed to "another-device": no action is expected, only an
        // InvalidTokenEvent carrying that token.
        deliver("{\"nt\":\"s\",\"t\":\"quc\",\"a\":\"u\",\"v\":\"12\",\"dt\":\"another-device\"}");
        assertEquals(1, events.size());
        assertEquals("another-device", ((InvalidTokenEvent) events.get(0)).token);
    }

    @Test
    public void twoMessagesShowTwoNotificationsAndTheFirstsTapOpensTheFirstsPost() throws Exception {
        Backend.client();
        deliver("{\"m\":\"Mai commented\",\"t\":\"Post\",\"id\":\"post3\",\"a\":\"Show\",\"dt\":\"" + token + "\"}");
        deliver("{\"m\":\"Lan commented\",\"t\":\"Post\",\"id\":\"post1\",\"a\":\"Show\",\"dt\":\"" + token + "\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing relies on the order of this list; the loop below picks Mai's notification by its
        // text and falls back to index 0.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Notification first = shown.get(0);
        for (Notification n : shown) {
            if ("Mai commented".equals(shadowOf(n).getContentText().toString())) {
                first = n;
            }
        }
        // what Android 8+ needs to show it, and Android 12+ to create its tap
        assertNotNull(manager.getNotificationChannel(first.getChannelId()));
        assertTrue(shadowOf(first.contentIntent).isImmutable());

        // Sending the content intent stands for a tap; the activity it starts is recorded on the
        // application's shadow.
        first.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // MainActivity gets the tap intent; two seconds of main-looper time let its delayed work
        // run before it opens the post. "post3" proves each notification kept its own intent and
        // did not take the later "post1".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(CommentListFragment2.class, post.getSerializableExtra("frmtClzz"));
        assertEquals("post3", post.getStringExtra("postId"));
    }

    /** Sends the push to the receiver and runs the service it starts. */
    private void deliver(String message) {
        // The action and the package category are what the receiver filters on; the JSON rides in
        // the "message" extra.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", message);
        app.sendOrderedBroadcast(push, null);
        // Idling delivers the broadcast, and the receiver then starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, so no background
        // thread has to be awaited.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        // Second idle runs what the service posted back to the main thread, such as bus events and
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
