/*
 * Receives push intents on a background worker and handles only those of type "gcm" whose extras
 * are non-empty, turning the bundle into a GcmResponse. A push is acted on only when its "dt"
 * token matches the device token stored in AppConfig. When they differ, a non-empty foreign token
 * is posted as an InvalidTokenEvent. A matching push with notification type "s" becomes a
 * PushActionEvent carrying a numeric code. Every other matching push is posted as a ResponseEvent
 * and, when it has message text, is shown as a notification; tapping it opens MainActivity with
 * the response attached for PushNavigator.
 */
package orion.app.pushnotification;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.musyapp.R;

import app.player.ui.AppConfig;
import app.player.ui.EventBusHolder;
import app.player.ui.Logger;
import app.player.ui.TokenProvider;
import app.player.ui.ViewIds;

import orion.app.MainActivity;
import orion.lib.core.AppContext;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		// The class name is passed to IntentService as the worker's name.
		super(GcmIntentService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The message type comes from TokenProvider, and only "gcm" leads to handling; any
			// other type is just completed below.
			String messageType = TokenProvider.getInstance(this).getMessageType(intent);

			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
				switch (messageType) {
				case "gcm":
					handleBundle(extras);
					break;
				}
			}

			// This runs for every intent that has extras, whether or not it was handled.
			GcmBroadcastReceiver.completeIntent(intent);
		}
	}

	private void handleBundle(Bundle bundle) {
		handleResponse(new GcmResponse(bundle));
	}
	private void handleResponse(GcmResponse response){
		String currentDeviceToken = AppConfig.getInstance().getDeviceToken();
		String tokenIdFromPush = response.deviceToken;
		Logger.info("+++++");
		Logger.info("Current Device Token:" + currentDeviceToken);
		Logger.info("Received Device Token:" + tokenIdFromPush);
		// The comparison ignores case, and an empty stored token rejects every push, for example
		// before registerToken has saved one.
		if(!TextUtils.isEmpty(tokenIdFromPush) && !TextUtils.isEmpty(currentDeviceToken)
				&& tokenIdFromPush.equalsIgnoreCase(currentDeviceToken)){
			Logger.info("-----");
			
			//continue handle push notification
			String notificationType = response.notificationType;
			if(null != notificationType && notificationType.equalsIgnoreCase("s")){
				handleCommand(response);
			}else{
				showNotification(response);
			}
			
		}else{
			Logger.info("Received token don't matched with current Device Token. Ignored this push notification");
			//Remove invalid received token from next notification
			if(!TextUtils.isEmpty(tokenIdFromPush)){
				Logger.info("Remove invalid received Device Token:" + tokenIdFromPush);
				// Only a non-empty token is reported, so a push with no "dt" is dropped with
				// nothing but the log lines.
				EventBusHolder.getInstance().post(new InvalidTokenEvent(tokenIdFromPush));
			}
			Logger.info("-----");
		}
	}
	private void showNotification(GcmResponse response) {
        // The event is posted before the message check, so listeners see the push even when there
        // is no text to show.
        EventBusHolder.getInstance().post(new ResponseEvent(response));
        if (TextUtils.isEmpty(response.message)) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        Intent intent = new Intent(this, orion.app.MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Bundle bundle = new Bundle();
        bundle.putBoolean(PushNavigator.ORION_PUSH_INTENT, true);
        bundle.putParcelable("extras", response);
        intent.putExtras(bundle);
        // The same id serves as both request code and notification id, so distinct ids keep each
        // notification and its attached extras apart instead of replacing an earlier one.
        int id = ViewIds.generateViewId();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = AppContext.instance.getAppName();
        String message = response.message;

        // Android 8+ shows a notification only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, and the builder below must use the same id for
            // the notification to appear on this channel.
            notificationManager.createNotificationChannel(new NotificationChannel(getPackageName(), title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getPackageName());
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_white);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(1);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(id, notificationBuilder.build());
    }

	private void handleCommand(GcmResponse response) {
		// This is the code posted in PushActionEvent; it stays 0 whenever no branch sets it.
		int value = 0;
		String action = response.action;
		String command = response.command;
		int numberValue = 0;
		String role = response.value;
		if(null != action && null != command){
			
			//1. command = v && a = u => Update required
			//2. command = v && a = s => Shown Update app box
			//3. command = r && v = current_role => Update user role
			if(command.equalsIgnoreCase("v") ){
				if (action.equalsIgnoreCase("s")) {
					Logger.info("User should update app");
					try{
						// For example, "20" gives 20 > 19 and code 1, while "19" or "abc" leaves
						// the code at 0, and the event is still posted.
						int requiredVersion = Integer.parseInt(response.value);
						// 19 is the version code of this build
						if(19 < requiredVersion){
							value = 1;
						}
					}catch(NumberFormatException e){ Logger.error(e.getMessage());}
					
				}else if (action.equalsIgnoreCase("u")) {
					Logger.info("User is forced update app");
					try{
						int requiredVersion = Integer.parseInt(response.value);
						if(19 < requiredVersion){
							value = 2;
						}
					}catch(NumberFormatException e){ Logger.error(e.getMessage());}
				}else if (action.equalsIgnoreCase("d")) {
					Logger.info("User is forced download app");
					value = 3;
				}else if (action.equalsIgnoreCase("c")) {
					Logger.info("Close Force download box if showing");
					value = 4;
				}
				// Role is cleared for every command except "r", so only role updates carry it.
				role = null;
			}else if(command.equalsIgnoreCase("r")){
				Logger.info("Update new role for current user:" + role);
				value = 5;
			}else if(command.equalsIgnoreCase("quc")){
				Logger.info("Update queued users count");
				try{
					// If parsing fails, numberValue stays 0 but code 6 is still posted.
					numberValue = Integer.parseInt(response.value);
				}catch(NumberFormatException e){ Logger.error(e.getMessage());}
				role = null;
				value = 6;
			}else if(command.equalsIgnoreCase("bul")){
				Logger.info("Update beta users limit");
				try{
					numberValue = Integer.parseInt(response.value);
				}catch(NumberFormatException e){ Logger.error(e.getMessage());}
				role = null;
				value = 7;
			}else if(command.equalsIgnoreCase("rs")){
				if("blocked".equalsIgnoreCase(response.value)){
					Logger.info("User is blocked");
					value = 8;
				}else if("joined".equalsIgnoreCase(response.value)){
					Logger.info("User is unblocked");
					value = 9;
				}else if("queued".equalsIgnoreCase(response.value)){
				}
				role = null;
			}else{
				role = null;
			}
			// The event is posted for every command once action and command are both present,
			// including unknown ones, which carry code 0 and a null role.
			EventBusHolder.getInstance().post(new PushActionEvent(value, numberValue, role));
		}
	}
	
}
