/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (outside service, see
 * com.facebook.FacebookSdk): the app reports its activation and deactivation and logs its events
 * through a logger; with no Facebook service here, nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
    }
}
