// Stand-in for the StartApp SDK (com.startapp.android.publish 3.x), which no registry here serves.
package com.startapp.android.publish;

import android.app.Activity;

/**
 * SDK start-up with the app id from the apps config. The stand-in has nothing to start.
 */
public class StartAppSDK {

	/**
	 * returnAds is ignored, unlike StartApp, which turns on return ads when it is true.
	 */
	public static void init(Activity activity, String appId, boolean returnAds) {
	}
}
