/*
 * Listens for connectivity broadcasts and shows a system-alert dialog when the network type
 * becomes TYPE_NONE. lastNetworkType holds the type from the previous broadcast, so a repeated
 * TYPE_NONE does not reopen the dialog. The dialog field blocks a second dialog while one is open.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.musyapp.R;

public class NetworkReceiver extends BroadcastReceiver  {
	int lastNetworkType;
	AlertDialog dialog;
	@Override
	public void onReceive(Context context, Intent intent) {
		int network = ConnectivityUtils.getNetworkType(context);
		// Only TYPE_NONE can open the dialog; other types just record themselves in
		// lastNetworkType.
		if (network != ConnectivityUtils.TYPE_WIFI
				&& network != ConnectivityUtils.TYPE_MOBILE) {
			if (network == ConnectivityUtils.TYPE_NONE) {
				
				// While a dialog is open the method returns before lastNetworkType is updated.
				if (dialog != null) {
					return;
				}
				
				// For example, with two TYPE_NONE broadcasts in a row, the first shows the dialog
				// and the second returns early.
				if (lastNetworkType == network) {
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.no_internet_connection);
				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both the button and the dismiss listener clear the field, so the next
						// loss of network can show a new dialog.
						NetworkReceiver.this.dialog = null;
					}
				});
				dialog = builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						NetworkReceiver.this.dialog = null;
					}
				});
				// shown from a receiver, so it needs a system alert window
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		}
		lastNetworkType = network;
	}

}
