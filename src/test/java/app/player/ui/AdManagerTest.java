/*
 * Checks which ad network AdManager picks from an AppEntry passed through AppConfig.configureAds,
 * and that a failed interstitial load reports back to its caller. Before each configuration the
 * cached AdManager singleton is cleared, so getInstance builds a manager from the new config.
 * tearDown closes the screens and waits for pending work.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Cleared so getInstance builds a manager from this test's config instead of reusing one
        // left by an earlier test.
        AdManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void bannerSlotGoesOnTheNetworkTheAppsConfigNames() {
        AppEntry entry = new AppEntry();
        entry.bannerEnabled = true;
        entry.admobBannerId = "test-banner-unit";
        // A StartApp id and interstitials are set as well, so the AdMob banner unit must hold even
        // with another network in the config.
        entry.startAppAppId = "200000001";
        entry.interstitialEnabled = true;
        AppConfig.getInstance().configureAds(entry);
        View banner = AdManager.getInstance().getBannerView(activity);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());
        // the StartApp interstitial leaves the AdMob banner its unit
        assertEquals("test-banner-unit", AdManager.getInstance().adKey);

        // no AdMob unit: the next network
        AdManager.instance = null;
        entry.admobBannerId = null;
        AppConfig.getInstance().configureAds(entry);
        assertTrue(AdManager.getInstance().getBannerView(activity) instanceof com.startapp.android.publish.banner.Banner);

        AdManager.instance = null;
        // With banners off, no view is returned at all, whatever units are set.
        entry.bannerEnabled = false;
        AppConfig.getInstance().configureAds(entry);
        assertNull(AdManager.getInstance().getBannerView(activity));
    }

    @Test
    public void failedInterstitialLoadReachesTheCaller() {
        AppEntry entry = new AppEntry();
        entry.interstitialEnabled = true;
        entry.admobInterstitialId = "test-interstitial-unit";
        AppConfig.getInstance().configureAds(entry);
        AdManager ads = AdManager.getInstance();
        // An array cell lets the anonymous listener count calls that the test then reads.
        final int[] failed = {0};
        ads.loadInterstitial(activity, new AdManager.AdListener() {
            public void onAdReady() {
            }

            public void onAdClosed() {
            }

            public void onAdFailed() {
                failed[0]++;
            }
        });
        // The failure arrives on the main looper, so the looper is run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one failure: a repeated callback fails this as surely as a missing one.
        assertEquals(1, failed[0]);
        assertFalse(ads.isInterstitialReady(activity));
    }
}
