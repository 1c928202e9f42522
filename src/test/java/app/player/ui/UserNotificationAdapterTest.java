package app.player.ui;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notification centre's data path: the user's notifications as the list asks for them, the
 * row text, and mark read (the replacement may be shared with other runs, so notif1 may be read
 * already).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserNotificationAdapterTest {
    private final Object[] result = new Object[1];

    @Test
    public void listsTheUsersNotificationsAndMarksOneRead() throws Exception {
        EncryptedStorage client = Backend.client();
        client.setAccessToken("demoToken0000000000000000000000000000000000000000000000000000001");
        NotificationClientHolder.setSource(new NotificationProvider(client));

        List<Notification2> list = load();
        Notification2 unread = byId(list, "notif1");
        for (Notification2 n : list) {
            assertEquals("user1", n.toUserId);
        }
        UserNotificationAdapter adapter = new UserNotificationAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(list);
        View row = adapter.getView(list.indexOf(unread), null, new FrameLayout(RuntimeEnvironment.getApplication()));
        String title = ((TextView) row.findViewById(R.id.ListItem_Title)).getText().toString();
        assertTrue(title, title.endsWith(" commented on your post: Can't stop listening to Neon Road!"));

        result[0] = null;
        NotificationClientHolder.getInstance().markRead(unread.id, new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = Boolean.TRUE;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        await();
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(byId(load(), "notif1").read);
    }

    private List<Notification2> load() throws Exception {
        JSONObject filter = new JSONObject().put("filterObjectId", "_app1").put("toUserId", "user1");
        JSONArray includes = new JSONArray().put("latestUser").put("fromUsers").put("fromApp").put("objectOwner");
        result[0] = null;
        NotificationClientHolder.getInstance().findAllWithString(0, 20, "interacted desc", filter, includes,
                new ListCallback<Notification2>() {
                    public void onSuccess(List<Notification2> list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        await();
        return (List<Notification2>) result[0];
    }

    private void await() throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
    }

    private static Notification2 byId(List<Notification2> list, String id) {
        for (Notification2 n : list) {
            if (id.equals(n.id)) {
                return n;
            }
        }
        throw new AssertionError("no " + id + " in " + list.size());
    }
}
