/*
 * Supplies DialogBuilder, a support-library AlertDialog.Builder that adds nothing and builds
 * dialogs in the given context's theme.
 */
package app.player.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's dialogs in the app's theme.
 */
public class DialogFactory {

    public static class DialogBuilder extends AlertDialog.Builder {

        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
