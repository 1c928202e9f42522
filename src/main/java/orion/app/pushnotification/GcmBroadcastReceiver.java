/*
 * Forwards each push intent to GcmIntentService under a wake lock, so the device stays awake until
 * the service finishes.
 */
package orion.app.pushnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a delivered push and hands it to GcmIntentService, holding a wake lock until the
 * service calls completeIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// The intent is pointed at the service in this package before it is started; the wake lock
		// is held until completeIntent is called with it.
		startWakefulService(context, intent.setComponent(service));
		// Marks the ordered broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}

	/**
	 * Returns false when the intent carries no wake lock started by startWakefulService.
	 */
	public static boolean completeIntent(Intent intent) {
		return completeWakefulIntent(intent);
	}
}
