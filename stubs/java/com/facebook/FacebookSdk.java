/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (outside service). The served SDK
 * (com.facebook.android:facebook-core) refuses to start without a Facebook app id registered with
 * Facebook and then talks to Facebook's servers, neither of which exists on this machine. Only the
 * member the app calls: sdkInitialize, which records the context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
