/*
 * Drives an AdMob banner whose loads fail in the test environment and checks the retry schedule by
 * advancing the main looper's clock. retryCount reaches 1 after the first load, 2 at 60 s and 3 at
 * 150 s (60 + 90).
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseBannerAdTest {

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void failedBannerIsReloadedAfterAGrowingDelay() {
        // Reset so that this test's banner setup replaces any earlier one.
        AdManager.instance = null;
        AdManager.getInstance().configureBanner(AdNetwork.ADMOD, "admob-banner-unit", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        AdMobAd ad = new AdMobAd();

        ad.getBannerView(activity);
        looper.idle();
        assertEquals(1, ad.retryCount);

        // first retry after 60 s
        looper.idleFor(Duration.ofSeconds(59));
        // Checking at 59 s and again at 60 s pins the first delay to the exact second.
        assertEquals(1, ad.retryCount);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(2, ad.retryCount);

        // then 30 s more for each earlier retry
        looper.idleFor(Duration.ofSeconds(89));
        assertEquals(2, ad.retryCount);
        // Here too, 89 s then 1 s pins the second delay at exactly 90 s.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(3, ad.retryCount);
    }
}
