/*
 * Hands out view IDs, using the platform generator on API 17 and up and a shared atomic counter
 * below that.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    private static int nextIdFallback() {

        // only used for API level < 17

        int lastId, nextId;

        // If another thread changes the counter between get and compareAndSet, the loop retries
        // with the new value.
        do {

            lastId = idCounter.get();
            nextId = lastId + 1;

            // Wraps past 0x00FFFFFF back to 1, which keeps IDs below the 0x7f-prefixed resource
            // IDs; the first call returns 1.
            if (nextId > 0x00FFFFFF) {
                nextId = 1;
            }

        } while (!idCounter.compareAndSet(lastId, nextId));

        return lastId;
    }

    @SuppressLint("NewApi")
	@TargetApi(11)
    public static int generateViewId() {

        int viewId;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            viewId = nextIdFallback();

        } else {

            viewId = View.generateViewId();
        }

        return viewId;
    }
}
