/*
 * Builds and shows AlertDialogs for single-line text input and for plain messages, forwarding user
 * actions to an optional DialogCallback. showEditTextDialog inflates a one-field layout and hands
 * the EditText to the callback before the dialog is created. On each text change it checks the
 * input again to enable or disable the positive button and to show a validation message.
 * showAlertDialog builds a non-cancelable dialog with optional buttons and shows it only for an
 * Activity that is not finishing. The methods that return the dialog let the caller keep and
 * dismiss it.
 */
package app.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.musyapp.R;

import orion.lib.core.DialogCallback;
import orion.lib.core.widget.SimpleTextWatcher;

public class DialogUtils {
	public static AlertDialog showOkCancelDialog(Context context, String title, final DialogCallback callback) {
		// A hint resource of -1 means no hint is set.
		AlertDialog dialog =  showEditTextDialog(context, title, null, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
		return dialog;
	}

	public static AlertDialog showOkCancelDialogWithTitleRes(Context context, int titleRes, String defaultText, final DialogCallback callback) {
		AlertDialog dialog =  showEditTextDialog(context, context.getString(titleRes), defaultText, -1, R.string.Commons_Ok, R.string.Commons_Cancel, callback);
		return dialog;
	}

	public static AlertDialog showEditTextDialog(final Context context, String title, final String defaultText, int hintRes, int positiveTitleRes, int negativeTitleRes, final DialogCallback callback) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(title);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.cc_one_field_editor_dialog, null);

		final EditText editText = (EditText) view.findViewById(R.id.Commons_TextField);

		final TextView messageView = (TextView) view.findViewById(R.id.Commons_Message);
		builder.setView(view);

		// Negative values skip the hint, which is how the OK/Cancel helpers pass -1.
		if (hintRes >= 0) {
			editText.setHint(hintRes);
		}

		if (!TextUtils.isEmpty(defaultText)) {
			editText.setText(defaultText);
			// Puts the cursor after the default text.
			editText.setSelection(defaultText.length());
		}
		if (callback != null) {
			// The callback gets the EditText before the dialog exists, so it can configure the
			// field first.
			callback.onViewClick(editText);
		}
		// The positive button passes the text to onDialogInput and hides the keyboard; AlertDialog
		// buttons close the dialog on their own.
		builder.setPositiveButton(positiveTitleRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onDialogInput(dialog, editText.getText().toString());
				}
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});
		builder.setNegativeButton(negativeTitleRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onDialogDismiss(dialog);
				}
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		

		// The dialog is created before the listeners below because both need it: the text watcher
		// uses its positive button, and the editor listener dismisses it.
		final AlertDialog dialog = builder.create();
		// Added after setText and the onViewClick call, so neither one triggers it before show(),
		// when getButton would still return null.
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String value = editText.getText().toString();
				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				if (callback != null) {
					// Text equal to the default counts as unchanged. It never shows a message,
					// though isEnabled still decides the button.
					boolean isSameStartText = value.equals(defaultText);
					boolean isEnabled = callback.isEnabled(value, isSameStartText);
					button.setEnabled(isEnabled);
					// For example, with default "a" and an input "ab" that isEnabled rejects, the
					// button is disabled and localize("ab") supplies the message. An empty
					// localize result leaves the message view as it was.
					if (!(isEnabled || isSameStartText)) {
						String text = callback.localize(value);
						if (!TextUtils.isEmpty(text)) {
							messageView.setVisibility(View.VISIBLE);
							messageView.setText(text);
						}
					} else {
						messageView.setVisibility(View.GONE);
					}
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An Enter key event or the IME Done action submits like the positive button, then
				// dismisses; returning false lets default editor handling continue.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
						(actionId == EditorInfo.IME_ACTION_DONE)) {
					if (callback != null) {
						callback.onDialogInput(dialog, editText.getText().toString());
					}
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					dialog.dismiss();
				}
				return false;
			}
		});

		dialog.show();
		// onAlertShown runs after show(), so the callback can reach the dialog's buttons.
		if (callback != null) {
			callback.onAlertShown(dialog);
		}
		return dialog;
	}

	public static AlertDialog showAlertDialogRes(Context context, int titleRes, int messageRes, int positiveTitleRes, int negativeTitleRes, final DialogCallback callback) {
		// A titleRes of 0 or less gives a null title, which leaves the dialog without one.
		return showAlertDialog(context, titleRes > 0 ? context.getString(titleRes) : null, context.getString(messageRes), positiveTitleRes, negativeTitleRes, callback);
	}

	public static AlertDialog showAlertDialogTitleRes(Context context, int titleRes, String messageRes, int positiveTitleRes, int negativeTitleRes, final DialogCallback callback) {
		return showAlertDialog(context, titleRes > 0 ? context.getString(titleRes) : null, messageRes, positiveTitleRes, negativeTitleRes, callback);
	}

	public static AlertDialog showAlertDialog(Context context, String title, String message, int positiveTitleRes, int negativeTitleRes, final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		// A negative resource id leaves that button out.
		if (positiveTitleRes >= 0) {
			builder.setPositiveButton(positiveTitleRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.onDialogPositive(dialog);
					}
				}
			});
		}
		if (negativeTitleRes >= 0) {
			builder.setNegativeButton(negativeTitleRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.onDialogDismiss(dialog);
					}
					dialog.dismiss();
				}
			});
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		AlertDialog alertDialog = builder.create();
		// Not cancelable, so the back key and outside touches do not close it; only a button or
		// dismiss() does.
		alertDialog.setCancelable(false);
		// Shown only when the context is an Activity that is not finishing; otherwise the dialog
		// is returned unshown.
		if (!(!(context instanceof Activity) || ((Activity) context).isFinishing())) {
			alertDialog.show();
		}
		return alertDialog;
	}

	public static void showMessageDialog(Context context, int title, int message) {
		// The OK button has no listener, so it just closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.Commons_Ok, null).show();
	}
	
	
	public static void showToast(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
