/*
 * One end-to-end test of pushing a post to a target. It signs in user1, registers a device for
 * user4 in app1, opens the push-target picker on a post with a unique message, picks a group
 * target and sends. It then points the notification holder at a provider on the shared HTTP client
 * and looks up notifications whose objectTitle is that message. The shared result slot carries
 * each asynchronous answer. callback() clears the slot and await() waits for it to fill, so each
 * request must create its callback before awaiting.
 */
package app.player.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.musyapp.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushing to a target: the picker lists the app's targets, and sending pushes to the chosen
 * target's query; the replacement then notifies the users whose devices that query finds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTargetFragmentTest {
    /**
     * One slot for every request in the test; null means no answer has arrived yet.
     */
    private final Object[] result = new Object[1];

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void sendingToATargetPushesWithItsQuery() throws Exception {
        Backend.client();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        UserEntry demo = new UserEntry();
        demo.userId = "user1";
        demo.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        UserSession.getInstance().saveUser(demo);
        // leo's device is installed for app1; the seed has mai's (user3)
        Map<String, Object> device = new HashMap<String, Object>();
        device.put("appId", "app1");
        device.put("deviceToken", "push-target-test-device");
        // user4 gets a device in app1 but, as asserted at the end, receives no notification.
        device.put("userId", "user4");
        new InstallationService(AppConfig2.getInstance().getHttpClient()).createOrUpdate(device, callback());
        await();

        PostEntry post = new PostEntry();
        // nanoTime makes the post id, and so the message, unique per run, so the later lookup
        // matches only this push.
        post.id = "pushed" + System.nanoTime();
        String message = "Pushed " + post.id;
        Intent intent = new Intent(app, SimpleFragmentActivity.class).putExtra("frmtClzz", PushTargetFragment.class)
                .putExtra("sharableMessage", message).putExtra("sharableModel", post);
        final SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        PushTargetFragment fragment = (PushTargetFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) fragment.getView().findViewById(R.id.ListViewFragment_ListView);
        PushTargetAdapter targets = (PushTargetAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Advances looper time by one second, so delayed work posted when the list appeared can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waiting for the app-wide target shows the first page of targets has loaded.
        awaitTarget(list, targets, "All app users");
        // the group targets: members of a group, found by the target's query {groupId}
        list.findViewById(R.id.button2).performClick();
        // Clicking the matched row selects it in the adapter, which the next line checks.
        awaitTarget(list, targets, "Night Owls Club members").performClick();
        assertEquals("Night Owls Club members", targets.getSelectedTarget().name);
        // Sends through the fragment's option handler with the push menu item; success shows up as
        // the activity finishing.
        fragment.handleOptionsItem(new RoboMenuItem(R.id.ShareToTimeline_Menu_PushTarget));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // Points the notification holder at a provider built on the same client before querying.
        NotificationClientHolder.setSource(new NotificationProvider(AppConfig2.getInstance().getHttpClient()));
        result[0] = null;
        // Asks for at most 5 notifications, in no given order, whose objectTitle is this run's
        // message.
        NotificationClientHolder.getInstance().findAllWithString(0, 5, null, new JSONObject().put("objectTitle", message), null,
                new ListCallback<Notification2>() {
                    public void onSuccess(List<Notification2> list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        await();
        // mai is a member of group2 with a device; leo's device is in the app but he is not a member
        List<Notification2> notified = (List<Notification2>) result[0];
        assertEquals(1, notified.size());
        assertEquals("user3", notified.get(0).toUserId);
        assertEquals("push", notified.get(0).action);
    }

    /** Waits until the list shows a row with this title and returns that row. */
    private static android.view.View awaitTarget(final ListView list, final PushTargetAdapter targets, final String name)
            throws Exception {
        final android.view.View[] row = new android.view.View[1];
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Builds each row from the adapter rather than reading the ListView's children,
                // and stops at the first row whose title matches.
                for (int i = 0; i < targets.getCount() && row[0] == null; i++) {
                    android.view.View view = targets.getView(i, null, list);
                    android.widget.TextView title = (android.widget.TextView) view.findViewById(R.id.ListItem_Title);
                    // Rows without a ListItem_Title view are skipped.
                    if (title != null && name.equals(title.getText().toString())) {
                        row[0] = view;
                    }
                }
                return row[0] != null;
            }
        });
        // Never null here, because the wait only ends once a row was found.
        return row[0];
    }

    private ItemCallback callback() {
        // Clearing the slot when the callback is made lets await wait for this request's own
        // answer.
        result[0] = null;
        return new ItemCallback() {
            public void onSuccess(Post post) {
                // Success stores TRUE rather than the post; only the fact of an answer is kept.
                result[0] = Boolean.TRUE;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };
    }

    private void await() throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
    }
}
