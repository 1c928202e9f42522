/*
 * Checks that the interstitial setting stored from one start drives the next splash. The test
 * reads AppConfig's private appEntry by reflection and fetches the config. As admin it then turns
 * interstitials on, and fetches again so AppConfig stores that entry. Clearing the field and
 * re-initing AppConfig leaves only the stored copy. After that the splash must show no pager at
 * create, the intro once the ad attempt fails, and the same pager after the five-second timer. The
 * finally block turns the flag off on the backend and puts back the field's old value.
 */
package orion.app.ui.intro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.musyapp.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.player.ui.AppConfig;
import app.player.ui.AppEntry;
import app.player.ui.AppsRequestFactory;
import app.player.ui.Backend;
import app.player.ui.EncryptedStorage;
import app.player.ui.ItemCallback;
import app.player.ui.Post;

/**
 * The splash screen's interstitial: the apps entry the last start received and stored decides on
 * it; with none loaded, the intro comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroAdTest {
    /**
     * Set on the client in save(), so the entry is written as the admin.
     */
    private static final String ADMIN_TOKEN = "adminToken000000000000000000000000000000000000000000000000000002";

    /**
     * Filled by whichever callback answers; reset to null before each request so await() waits for
     * the new reply.
     */
    private final Object[] result = new Object[1];

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void storedAppsEntryMakesTheNextSplashTryTheInterstitial() throws Exception {
        Backend.client();
        Field appEntry = AppConfig.class.getDeclaredField("appEntry");
        appEntry.setAccessible(true);
        // Kept so the finally block can restore AppConfig's in-memory entry.
        Object previous = appEntry.get(AppConfig.getInstance());
        AppEntry entry = requestConfig();
        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class);
        try {
            // the app's owner turns interstitials on; this start stores the entry
            entry.interstitialEnabled = true;
            save(entry);
            // This second fetch makes AppConfig receive and store the entry with interstitials on.
            requestConfig();
            // the next start has only what was stored
            appEntry.set(AppConfig.getInstance(), null);
            // With the field null, init has only what is stored to load.
            AppConfig.getInstance().init(RuntimeEnvironment.getApplication());

            AppIntroActivity activity = controller.create().get();
            // Right after create, the splash is waiting on the ad, so the intro pager is not there
            // yet.
            assertNull(activity.findViewById(R.id.view_pager));

            // Idling runs the ad attempt; no ad loads, so the intro is shown.
            shadowOf(Looper.getMainLooper()).idle();
            View pager = activity.findViewById(R.id.view_pager);
            assertNotNull(pager);

            // the intro the failed ad gave is not built again once the five seconds are up
            controller.start().resume();
            // A real 5.5 s sleep and then an idle pass the five-second mark; assertSame shows the
            // pager was not replaced.
            Thread.sleep(5500);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(pager, activity.findViewById(R.id.view_pager));
        } finally {
            // pausing cancels the five second timer
            controller.pause();
            entry.interstitialEnabled = false;
            save(entry);
            appEntry.set(AppConfig.getInstance(), previous);
        }
    }

    private AppEntry requestConfig() throws Exception {
        result[0] = null;
        AppConfig.getInstance().requestConfig(new AppConfig.ConfigCallback() {
            public void onConfigResult(boolean success, AppEntry entry, Throwable error) {
                // An error is stored in place of the entry, so the cast on return fails when the
                // request fails.
                result[0] = success ? entry : error;
            }
        });
        await();
        return (AppEntry) result[0];
    }

    /** The admin puts the app's entry on the backend. */
    private void save(AppEntry entry) throws Exception {
        EncryptedStorage admin = Backend.client();
        admin.setAccessToken(ADMIN_TOKEN);
        HashMap<String, Object> map = entry.toMap();
        // toMap's output gets the id added, so the save names the entry's existing id.
        map.put("id", entry.id);
        result[0] = null;
        new AppsRequestFactory(admin).getApi().save(map, new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = post;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        });
        await();
        // The reply must be an AppEntry with an id; an error reply fails here on the cast.
        assertNotNull(((AppEntry) result[0]).id);
    }

    private void await() throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
    }
}
