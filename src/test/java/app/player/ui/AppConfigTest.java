/*
 * Requests the apps config from the stub backend and checks the values AppConfig exposes
 * afterwards. result holds the callback's entry and error. answered becomes true once either one
 * is set, and Backend.await runs the main looper until then.
 */
package app.player.ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * AppConfig against the backend: its flags follow the server's apps config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Object[] result = new Object[2];
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return result[0] != null || result[1] != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Starts the backend if needed and points ServerConfig at it before AppConfig sends its
        // request.
        Backend.client();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void flagsFollowTheServersAppsConfig() throws Exception {
        AppConfig.getInstance().requestConfig(new AppConfig.ConfigCallback() {
            public void onConfigResult(boolean success, AppEntry entry, Throwable error) {
                result[0] = entry;
                result[1] = error;
            }
        });
        Backend.await(answered);

        AppConfig config = AppConfig.getInstance();
        // A null error shows the request succeeded; the values below are read from AppConfig, not
        // from result.
        assertNull(result[1]);
        assertEquals(50, config.getMaxLimit());
        assertTrue(config.isDownloadAllowed());
        assertFalse(config.isExternalLinkEnabled());
        assertEquals("test-interstitial-unit", config.getAdmobInterstitialId());
        // The advertiser is stored as an AdNetwork ordinal, so NONE is compared by its ordinal.
        assertEquals(AdNetwork.NONE.ordinal(), config.getAdvertiserId());
        assertEquals("Demo Music", config.getName());
    }
}
