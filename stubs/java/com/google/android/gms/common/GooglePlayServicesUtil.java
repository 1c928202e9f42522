package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the device's Play services availability check, which can't be had here: it always
 * reports the services available (0, the library's SUCCESS).
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
