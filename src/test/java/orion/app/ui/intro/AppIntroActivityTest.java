/*
 * Builds the launcher activity and goes through its intro pager and login page. Sign-in is judged
 * done when the activity has started another one, which the tests wait for with Backend.await. In
 * the guest test the second start reads the session the first one saved. answerProviderScreen
 * plays the provider screen that the Facebook button opens. firstText finds the title on an intro
 * page.
 */
package orion.app.ui.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.musyapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import app.player.ui.Backend;
import app.player.ui.LoginFragment;
import app.player.ui.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: the app starts (its Application, then this activity) and shows the intro; going on
 * as a guest signs the device in against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    @Test
    public void appStartsAndShowsTheIntroPagesThenSignIn() {
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);

        // Five pages; index 4 is the login page the other tests jump to.
        assertEquals(5, pager.getAdapter().getCount());
        // getItem(0).getView() works only because the pager has already created page 0 during
        // setup.
        TextView title = firstText(((IntroPagerAdapter) pager.getAdapter()).getItem(0).getView());
        assertEquals(activity.getString(R.string.Intro1_Title), title.getText().toString());

        activity.findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void guestSignInLogsTheDeviceInAndTheNextStartGoesToTheMainScreen() throws Exception {
        Backend.client();
        // Set before the activity is built, so any read of ANDROID_ID during the guest flow sees
        // this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-under-test");
        final AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(4);
        // Idling lets the login page attach so its buttons can be found.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.LoginFragment_Guest).performClick();
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        assertFalse(UserSession.getInstance().getAccessToken().isEmpty());
        assertFalse(UserSession.getInstance().getUserId().isEmpty());
        // "device" marks a guest sign-in, where the Facebook test expects "facebook".
        assertEquals("device", UserSession.getInstance().getCurrentUser().location);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("orion.app.MainActivity", main.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the next start, with the session saved, goes on to the main screen
        AppIntroActivity again = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        assertEquals("orion.app.MainActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void facebookSignInThroughTheProvidersScreenReachesTheMainScreen() throws Exception {
        Backend.client();
        final AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.LoginFragment_Facebook).performClick();
        // Cancelling on the provider screen must leave the intro open, with nothing started.
        answerProviderScreen(activity, android.R.id.button2);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.LoginFragment_Facebook).performClick();
        Activity provider = answerProviderScreen(activity, android.R.id.button1);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals("orion.app.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("facebook", UserSession.getInstance().getCurrentUser().location);
        assertFalse(UserSession.getInstance().getUserId().isEmpty());
        // The session's access token is not the provider's token that the screen returned.
        assertNotEquals(shadowOf(provider).getResultIntent().getStringExtra(LoginFragment.EXTRA_TOKEN),
                UserSession.getInstance().getAccessToken());
    }

    /** Opens the screen the login page's provider button started, as Android resolves it, taps a button there and hands its answer back. */
    private static Activity answerProviderScreen(AppIntroActivity intro, int button) throws Exception {
        // Takes the intent the login button started; it is resolved through the package manager
        // because the intent need not name a class.
        Intent signIn = shadowOf(intro).getNextStartedActivity();
        String screen = intro.getPackageManager().resolveActivity(signIn, 0).activityInfo.name;
        // The provider screen gets a copy of the intent, so extras it changes don't touch the
        // recorded one.
        Activity provider = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), new Intent(signIn)).setup().get();
        ((EditText) provider.findViewById(android.R.id.edit)).setText("mai@example.com");
        provider.findViewById(button).performClick();
        // Hands the provider's result code and data back to the intro as its activity result for
        // that request.
        shadowOf(intro).receiveResult(signIn, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        return provider;
    }

    private static TextView firstText(android.view.View view) {
        // Depth-first, children in order; returns null when no TextView is found. An EditText
        // would also match, since it extends TextView.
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
