package orion.app.ui.intro;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.musyapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import app.player.ui.Backend;
import app.player.ui.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: the app starts (its Application, then this activity) and shows the intro; going on
 * as a guest signs the device in against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Test
    public void appStartsAndShowsTheIntroPagesThenSignIn() {
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);

        assertEquals(5, pager.getAdapter().getCount());
        TextView title = firstText(((IntroPagerAdapter) pager.getAdapter()).getItem(0).getView());
        assertEquals(activity.getString(R.string.Intro1_Title), title.getText().toString());

        activity.findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void guestSignInLogsTheDeviceInAndStoresTokenAndUserId() throws Exception {
        Backend.client();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-under-test");
        final AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.LoginFragment_Guest).performClick();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        assertFalse(UserSession.getInstance().getAccessToken().isEmpty());
        assertFalse(UserSession.getInstance().getUserId().isEmpty());
        assertEquals("device", UserSession.getInstance().getCurrentUser().location);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("orion.app.MainActivity", main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static TextView firstText(android.view.View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
