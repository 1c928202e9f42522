package orion.app.ui.intro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.musyapp.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.player.ui.AppConfig;
import app.player.ui.AppEntry;

/**
 * The splash screen's interstitial: with none loaded, the intro comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroAdTest {

    @Test
    public void splashMovesOnToTheIntroWhenNoInterstitialLoads() throws Exception {
        AppEntry entry = new AppEntry();
        entry.interstitialEnabled = true;
        entry.admobInterstitialId = "test-interstitial-unit";
        Field appEntry = AppConfig.class.getDeclaredField("appEntry");
        appEntry.setAccessible(true);
        Object previous = appEntry.get(AppConfig.getInstance());
        appEntry.set(AppConfig.getInstance(), entry);
        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class);
        try {
            AppIntroActivity activity = controller.create().get();
            assertNull(activity.findViewById(R.id.view_pager));

            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.findViewById(R.id.view_pager));
        } finally {
            // pausing cancels the five second timer
            controller.start().resume().pause();
            appEntry.set(AppConfig.getInstance(), previous);
        }
    }
}
