/*
 * Runs the app end to end in a Robolectric test. It first prepares the backend client, a seeded
 * media provider, a device id and fixed media durations, then looks up the launcher activity
 * through the package manager and builds it. After each step the main looper is idled, so posted
 * work finishes before a recursive walk prints the visible texts. Sign-in works by moving the
 * intro pager to its last page, clicking the guest button and waiting until the intro queues its
 * next activity. That queued intent is then replayed to build the main screen.
 */
package orion.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.musyapp.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import app.player.ui.Backend;
import app.player.ui.UserSession;
import stubs.mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the backend replacement (stubs/backend) and the stand-in media store, then the
 * app under Robolectric as Android does (the manifest's Application, then its launcher activity),
 * signs in as a guest on the intro's login page and opens the screen the intro starts next (the
 * main screen). Prints the texts each screen shows and saves the last one to target/screen.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs the test through JUnit outside Maven; the process exits with 0 only when the test
     * passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Called before the provider and the activities exist, and its return value is discarded.
        Backend.client();
        // Registering under the MediaStore authority routes the app's media queries to this
        // provider, and it is seeded before the first activity can query it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).seedSamples();
        // The device's id, which the guest sign-in uses as its user name.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-device");
        // The audio device is the host's: every song URL the player opens plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // The data source is ignored, so every URL gets a 180000 ms duration (three minutes)
            // and no preparation delay.
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
        // setPackage limits the query to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; an empty list would throw IndexOutOfBoundsException here.
        String launcher = launchers.get(0).activityInfo.name;
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + launcher);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
        // setup() takes the activity through create, start and resume and makes its window
        // visible, and the launch intent is handed to it unchanged.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());

        // Sign-in: the intro's last page is the login page; the guest button signs the device in.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The last page index is count minus one, so with four pages the pager moves to item 3.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Switching pages can post fragment work, so idling first ensures the guest button is
        // attached before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.LoginFragment_Guest).performClick();
        // The anonymous class below needs a final copy because activity is reassigned later.
        final Activity intro = activity;
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking leaves the intent queued so that getNextStartedActivity below can take
                // it.
                return shadowOf(intro).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(intro).getNextStartedActivity();
        System.out.println("Signed in as user " + UserSession.getInstance().getUserId() + ", next: "
                + next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Robolectric does not follow startActivity calls on its own, so the captured intent,
        // extras included, is replayed by hand.
        activity = Robolectric.buildActivity(main, next).setup().get();
        // the lists load a second after they are created
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 480x800 size, and the layout at the origin makes the drawing fill
        // the bitmap exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " (target/screen.png)");
        print(root);
    }

    /**
     * Walks depth-first in pre-order, so texts print in view-tree order.
     */
    private static void print(View view) {
        // isShown needs every ancestor to be visible, getGlobalVisibleRect is false for views that
        // are fully clipped, and empty texts are skipped.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT: " + ((TextView) view).getText());
        }
        // Every group is descended, even hidden ones, because the visibility filter applies only
        // to the text views themselves.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
