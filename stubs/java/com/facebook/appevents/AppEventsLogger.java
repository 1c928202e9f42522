/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (outside service, see
 * com.facebook.FacebookSdk): the app reports its activation and deactivation; with no Facebook
 * service here, nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
