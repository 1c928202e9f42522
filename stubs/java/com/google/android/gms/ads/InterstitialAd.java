/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (outside service: the
 * ad network is not reachable here and its SDK is not served on Maven Central). Only the members
 * the app calls. No ad is ever served: loadAd reports a failure to the listener (ERROR_CODE_NO_FILL
 * = 3), so the app goes on as without an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
