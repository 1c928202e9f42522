/*
 * Callback contract for dialogs: it supplies localized text, enables input on each change, and
 * receives show, positive, dismiss, input and view-click events.
 */
package orion.lib.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public interface DialogCallback {

	String localize(String text);

	void onAlertShown(AlertDialog alert);

	void onDialogPositive(DialogInterface dialog);

	void onDialogDismiss(DialogInterface dialog);

	void onDialogInput(DialogInterface dialog, String inputValue);

	void onViewClick(View view);

	boolean isEnabled(String input, boolean unchanged);
}
