/*
 * Runs the notification centre end to end against Backend. An admin client posts a comment on
 * post1, then user1 is saved as the session user before MainActivity is built. The test finds the
 * unread "commented" row, taps it, then polls the backend until that notification is read. A
 * second comment and a pushed ResponseEvent must make the Notifications tab show an unseen count.
 * The helpers comment, isRead and await share one result slot and must run one at a time.
 */
package app.player.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

import orion.app.MainActivity;
import orion.app.pushnotification.GcmResponse;
import orion.app.pushnotification.ResponseEvent;
import orion.app.ui.main.MainContainerFragment;
import orion.app.ui.main.MainFragment;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification centre as the app opens it (the main screen's Notifications tab), signed in as
 * user1: admin comments on user1's post, the tab lists the notification, a tap opens the post and
 * marks it read on the replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNotificationFragmentTest {
    /**
     * Shared slot for the one request in flight. It is set to null before each request, and its
     * callback stores Boolean.TRUE, the List or the Throwable. await waits for it to become
     * non-null.
     */
    private final Object[] result = new Object[1];

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void listsTheUsersNotificationsATapOpensThePostAndMarksItReadAndAPushShowsTheUnseenCount() throws Exception {
        EncryptedStorage admin = Backend.client();
        admin.setAccessToken("adminToken000000000000000000000000000000000000000000000000000002");
        comment(admin);

        UserEntry demo = new UserEntry();
        demo.userId = "user1";
        demo.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        // The session user is saved before the activity is built, so the screens load as user1.
        UserSession.getInstance().saveUser(demo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // Notifications is the last tab in the strip, as MainActivityTest's tab order shows.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // A section's list loads a second after its tab is picked, so two seconds of clock let it
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainContainerFragment sections = (MainContainerFragment) ((MainFragment) activity.getCurrentFragment()).getTopFragment();
        final UserNotificationContainerFragment container = (UserNotificationContainerFragment) sections.getCurrentFragment();
        final UserNotificationFragment centre = (UserNotificationFragment) container.getTopFragment();
        final ListView list = (ListView) centre.getView().findViewById(R.id.ListViewFragment_ListView);

        // the admin's comment: one unread "commented" notification on post1 at a time
        final int[] row = {-1};
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // row[0] is overwritten on each pass and the loop stops at the first match. A list
                // with no match leaves -1, and await keeps polling.
                for (int i = 0; i < list.getCount() && row[0] < 0; i++) {
                    Notification2 n = (Notification2) list.getItemAtPosition(i);
                    row[0] = !n.read && "commented".equals(n.action) && "post1".equals(n.objectId) ? i : -1;
                }
                return row[0] >= 0;
            }
        });
        // Every row, not only the matched one, must be addressed to user1.
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("user1", ((Notification2) list.getItemAtPosition(i)).toUserId);
        }
        Notification2 fresh = (Notification2) list.getItemAtPosition(row[0]);
        // The adapter builds a fresh row view, which is read for its title and then passed to
        // performItemClick.
        View view = list.getAdapter().getView(row[0], null, list);
        String title = ((TextView) view.findViewById(R.id.ListItem_Title)).getText().toString();
        assertTrue(title, title.endsWith(" commented on your post: Can't stop listening to Neon Road!"));

        list.performItemClick(view, row[0], row[0]);
        // Runs the fragment transaction that the click posted, so the comment list is on top
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getTopFragment() instanceof CommentListFragment2);
        // Marking the notification read reaches the backend asynchronously, so the backend is
        // polled up to 50 times 100 ms, about five seconds.
        for (int i = 0; i < 50 && !isRead(fresh.id); i++) {
            Thread.sleep(100);
        }
        assertTrue(isRead(fresh.id));

        // another comment, then its push while the post covers the list: the tab shows the unseen count
        comment(admin);
        Bundle push = new Bundle();
        // The push carries its text as a JSON string under "message", as a GcmResponse is built
        // from a Bundle.
        push.putString("message", "{\"m\": \"New comment\"}");
        EventBusHolder.getInstance().postOnMainThread(new ResponseEvent(new GcmResponse(push)));
        final TextView tab = (TextView) tabs.getChildAt(tabs.getChildCount() - 1);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Needs a count of at least one with no leading zero, e.g. "Notifications (1)". A
                // bare "Notifications" or "Notifications (0)" keeps waiting.
                return tab.getText().toString().matches("Notifications \\([1-9][0-9]*\\)");
            }
        });
    }

    /** The admin comments on user1's post1, which notifies user1. */
    private void comment(EncryptedStorage admin) throws Exception {
        Map<String, Object> comment = new HashMap<String, Object>();
        // The post id carries the "_" server prefix, the form that
        // TextWrapUtils.addPrefix("post1") gives.
        comment.put("objectId", "_post1");
        comment.put("objectType", "Post");
        comment.put("message", "Seen it live");
        // Cleared first, so await waits for this request's callback and not an earlier result.
        result[0] = null;
        new CommentApiFactory(admin).getApi().create(comment, new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = Boolean.TRUE;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        await();
        // On error the slot holds the Throwable, so the assertion fails and shows it.
        assertEquals(Boolean.TRUE, result[0]);
    }

    private boolean isRead(String id) throws Exception {
        result[0] = null;
        // Asks for notifications filtered by a JSON object that names only this id.
        NotificationClientHolder.getInstance().findAllWithString(0, 1, null, new JSONObject().put("id", id), null,
                new ListCallback<Notification2>() {
                    public void onSuccess(List<Notification2> list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        await();
        // If onError ran, the slot holds a Throwable and the cast fails. An empty list fails on
        // get(0). Either way the test fails.
        return ((List<Notification2>) result[0]).get(0).read;
    }

    private void await() throws Exception {
        // Polls through Backend.await until one of the callbacks has filled the shared slot.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
    }
}
