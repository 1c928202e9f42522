/*
 * Checks that GcmManager.init gets the push token, stores it in AppConfig and creates a backend
 * installation row for the signed-in user. It runs with a plain Application, so the test does
 * itself what app start-up would do: it inits AppConfig and saves a user session before
 * registering. It then waits for the token to appear in AppConfig and polls the installation
 * query, because the row may arrive after the token is stored.
 */
package orion.app.pushnotification;

import android.app.Application;

import com.musyapp.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.player.ui.AppConfig;
import app.player.ui.Backend;
import app.player.ui.InstallationEntry;
import app.player.ui.InstallationServiceHolder;
import app.player.ui.ListCallback;
import app.player.ui.TokenProvider;
import orion.lib.services.user.model.UserEntry;
import app.player.ui.UserSession;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmManagerTest {

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void registrationStoresTheTokenAndPostsItToTheBackend() throws Exception {
        Backend.client();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        // This user's id is what the installation row is expected to carry in userId2.
        UserSession.getInstance().saveUser(user);

        GcmManager.getInstance().init(app, app.getString(R.string.google_app_id_key));
        // TokenProvider ignores the sender id, so "any" yields the token GcmManager received.
        final String token = TokenProvider.getInstance(app).getToken("any");
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return token.equals(AppConfig.getInstance().getDeviceToken());
            }
        });
        List<InstallationEntry> rows = null;
        // Up to 50 queries, stopping at the first non-empty list; if all come back empty, the size
        // assertion fails with 0.
        for (int i = 0; i < 50 && (rows == null || rows.isEmpty()); i++) {
            rows = installationsWith(token);
        }
        assertEquals(1, rows.size());
        assertEquals("user1", rows.get(0).userId2);
        assertEquals("android", rows.get(0).deviceType);
    }

    private static List<InstallationEntry> installationsWith(String token) throws Exception {
        // One-element array so the anonymous callback can write to it; it ends up holding either
        // the list or the Throwable.
        final Object[] result = new Object[1];
        InstallationServiceHolder.getService().findAllWithString(0, 1, null, new JSONObject().put("deviceToken", token),
                null, new ListCallback<InstallationEntry>() {
                    public void onSuccess(List<InstallationEntry> list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        // Waits for either callback. An error reply then fails at the cast on return, with a
        // ClassCastException.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        return (List<InstallationEntry>) result[0];
    }
}
