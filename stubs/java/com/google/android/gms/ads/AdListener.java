/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (outside service, see
 * InterstitialAd): the callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
