package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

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
        AdManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerSlotGoesOnTheConfiguredNetwork() {
        AdManager ads = AdManager.getInstance();
        assertNull(ads.getBannerView(activity));

        ads.configureBanner(AdNetwork.ADMOD, "admob-banner-unit", null);
        View banner = ads.getBannerView(activity);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, banner.getVisibility());

        ads.configureBanner(AdNetwork.STARTAPP, "startapp-app-id", null);
        assertTrue(ads.getBannerView(activity) instanceof com.startapp.android.publish.banner.Banner);

        ads.configureBanner(AdNetwork.AIRPUSH, "12345", "airpush-api-key");
        assertTrue(ads.getBannerView(activity) instanceof com.galbeto.nrfjzp212878.e);

        ads.configureBanner(AdNetwork.NONE, null, null);
        assertNull(ads.getBannerView(activity));
    }

    @Test
    public void failedInterstitialLoadReachesTheCaller() {
        AdManager ads = AdManager.getInstance();
        ads.configureInterstitial(AdNetwork.ADMOD, null, "admob-interstitial-unit");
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, failed[0]);
        assertFalse(ads.isInterstitialReady(activity));
    }
}
