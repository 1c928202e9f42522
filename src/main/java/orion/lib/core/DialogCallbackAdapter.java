/*
 * Gives empty defaults for DialogCallback so subclasses override only what they need. Because
 * onAlertShown disables the positive button and isEnabled reports false, OK stays disabled until
 * subclass logic enables it.
 */
package orion.lib.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public abstract class DialogCallbackAdapter implements DialogCallback {
    @Override
    public void onDialogInput(DialogInterface dialog, String input) {

    }

    @Override
    public void onDialogPositive(DialogInterface dialog) {

    }

    @Override
    public void onDialogDismiss(DialogInterface dialog) {

    }

    public void onDialogCancelled(DialogInterface dialog) {
    }

    @Override
    public boolean isEnabled(String input, boolean unchanged) {
        return false;
    }

    @Override
    public String localize(String key) {
        return null;
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onAlertShown(AlertDialog dialog) {
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setEnabled(false);
    }
}
