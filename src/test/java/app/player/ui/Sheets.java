/*
 * Finds the list inside the most recent dialog and clicks its entries, for tests that drive bottom
 * sheets. entries drains the main looper first, so a sheet opened by the last action is showing.
 * pickFromSheet matches menu entries by title, then drains again after the click so the entry's
 * action runs.
 */
package app.player.ui;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the entries of the bottom sheet the app showed last.
 */
public final class Sheets {

    private Sheets() {
    }

    /** The sheet's list of entries. */
    public static AdapterView<?> entries() {
        shadowOf(Looper.getMainLooper()).idle();
        // Searches the dialog's decor view; the result is null if the dialog holds no AdapterView.
        return findAdapterView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the entry titled title in the sheet shown last. */
    public static void pickFromSheet(String title) {
        AdapterView<?> list = entries();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Non-MenuItem entries such as headers are skipped; contentEquals compares the title
            // as a CharSequence.
            if (item instanceof MenuItem && title.contentEquals(((MenuItem) item).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No entry matched the title, so the calling test fails here.
        throw new AssertionError("no sheet entry " + title);
    }

    private static AdapterView<?> findAdapterView(View view) {
        // Depth-first: the root itself or the first AdapterView in child order is returned.
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findAdapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
