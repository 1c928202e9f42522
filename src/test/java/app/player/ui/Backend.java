/*
 * Test helper shared by the Robolectric tests. client starts or reuses a local stub server and
 * returns a configured client; await and result drive the main looper until a callback has
 * answered; closeApp tears down screens and pending work between tests. Callbacks land on the
 * Robolectric main looper, so every wait idles it rather than just sleeping. The server process is
 * a JVM-wide static, started at most once under start's lock and destroyed by a shutdown hook.
 */
package app.player.ui;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.musyapp.R;

import orion.lib.core.AppContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts stubs/backend/server.py once per JVM (unless something already answers on
 * the settings' port), points ServerConfig at it from the shipped settings and makes a client with
 * the headers AppConfig2.getHttpClient sets.
 */
public final class Backend {
    /**
     * The child process this JVM started, or null when none runs or another process already serves
     * the port.
     */
    private static Process server;

    private Backend() {
    }

    public static EncryptedStorage client() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // ServerConfig is initialized from resources before start, because the base URL is taken
        // from it.
        ServerConfig.init(res.getString(R.string.server_host), res.getString(R.string.server_domain),
                res.getString(R.string.server_tld));
        start(new URL(ServerConfig.getInstance().getBaseUrl()));
        // Only when no AppContext exists is a minimal one created, with a fixed name and error
        // text.
        if (AppContext.instance == null) {
            new AppContext() {
                public int getTitleResId() { return 0; }
                public String getAppName() { return "test"; }
                public String getErrorMessage(Throwable ex) { return String.valueOf(ex); }
            };
        }
        // Built on every call, so each test gets a fresh client carrying the same three headers.
        EncryptedStorage client = new EncryptedStorage(context, ServerConfig.getInstance().getApiUrl(),
                res.getBoolean(R.bool.api_encryption));
        client.setHeader("X-App-Key", res.getString(R.string.app_key));
        client.setHeader("X-App-ID", res.getString(R.string.app_id));
        client.setHeader("Content-Type", "application/json");
        return client;
    }

    /** Runs the main looper until done returns true (callbacks arrive there), at most 20 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 20000 ms from now; polling every 10 ms gives roughly 2000 checks at
        // most.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within 20 s");
            }
            // Idling the main looper on each turn lets queued callbacks run, so done can change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for result[0], which a callback sets to its answer or its Throwable, and returns the answer. */
    public static Object result(final Object[] result) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        // A Throwable answer fails the test with that Throwable as the cause.
        if (result[0] instanceof Throwable) {
            throw new AssertionError(result[0]);
        }
        return result[0];
    }

    /**
     * Ends a test as a user leaving the app ends its screens, so that nothing of it reaches the
     * next test: the requests and tasks on their way come back and are handled here, then every
     * screen still open is paused, stopped and destroyed, and its window closes.
     */
    public static void closeApp() throws Exception {
        // The first settle lets requests already sent finish while their screens still exist.
        settle();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The order follows the lifecycle: pause before stop, and stop before destroy.
        for (Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
        }
        for (Stage stage : new Stage[]{Stage.STARTED, Stage.RESTARTED, Stage.PAUSED}) {
            for (Activity activity : monitor.getActivitiesInStage(stage)) {
                instrumentation.callActivityOnStop(activity);
            }
        }
        for (Stage stage : new Stage[]{Stage.CREATED, Stage.STOPPED}) {
            for (Activity activity : monitor.getActivitiesInStage(stage)) {
                instrumentation.callActivityOnDestroy(activity);
                // Removing the decor view frees the window that a destroyed screen would otherwise
                // leave attached.
                View window = activity.getWindow().getDecorView();
                if (window.isAttachedToWindow()) {
                    activity.getWindowManager().removeViewImmediate(window);
                }
            }
        }
        // The second settle catches work that the lifecycle callbacks started.
        settle();
    }

    /**
     * Runs the main looper until no request of the app's REST client nor task of its executors is
     * on its way and nothing is left to run on the looper. Each pool's threads end as soon as they
     * are idle, so a live pool thread is a request or task on its way: one handed to a thread that
     * has not started it yet counts too.
     */
    private static void settle() throws Exception {
        // RestAdapter's pool is read by reflection through its field name; the other two are
        // reachable directly.
        final ThreadPoolExecutor[] pools = {ReflectionHelpers.<ThreadPoolExecutor>getStaticField(RestAdapter.class, "executor"),
                TaskExecutor.executor, (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};
        for (ThreadPoolExecutor pool : pools) {
            // A 1 ms keep-alive with core-thread timeout lets every idle thread exit, so the pool
            // size drops to zero only when nothing runs.
            pool.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
            pool.allowCoreThreadTimeOut(true);
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (ThreadPoolExecutor pool : pools) {
                    // A queued task that has no thread yet also counts as pending.
                    if (pool.getPoolSize() > 0 || !pool.getQueue().isEmpty()) {
                        return false;
                    }
                }
                // The looper must be idle as well, so that results posted by finished work have
                // run.
                return shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    private static synchronized void start(URL base) throws Exception {
        // Reuses this JVM's server, or any process already accepting connections on the port.
        if (server != null || answers(base)) {
            return;
        }
        // The port comes from the base URL, and the working directory is user.dir, so the script
        // path and certdir resolve from there.
        ProcessBuilder pb = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", String.valueOf(base.getPort()),
                "--certdir", "target/backend").directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true);
        final Process started = pb.start();
        server = started;
        // The hook destroys the child when the JVM exits, so no server outlives the run.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                started.destroy();
            }
        });
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String line;
        // Startup output is echoed until the ready line appears; readLine blocks meanwhile.
        while ((line = out.readLine()) != null && !line.contains("listening on")) {
            System.out.println("backend: " + line);
        }
        // End of output before the ready line means the process has exited.
        if (line == null) {
            int code = started.waitFor();
            server = null;
            // another test run may have taken the port meanwhile: use its server
            if (answers(base)) {
                return;
            }
            throw new IllegalStateException("backend exited: " + code);
        }
        // Keeps reading the server's output so that a full pipe never blocks the process.
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // Daemon, so this thread never keeps the JVM alive.
        drain.setDaemon(true);
        drain.start();
    }

    private static boolean answers(URL base) {
        Socket socket = new Socket();
        try {
            // Uses a 500 ms connect timeout; any failure, refused or timed out, counts as not
            // answering.
            socket.connect(new InetSocketAddress(base.getHost(), base.getPort()), 500);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
