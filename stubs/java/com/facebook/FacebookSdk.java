/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (outside service). Maven Central serves
 * facebook-core only as an AAR that wants Google libraries not served here, and its start-up needs a
 * Facebook app id registered with Facebook and talks to Facebook's servers, neither of which exists
 * on this machine. Only the member the app calls: sdkInitialize, which records the context.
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
