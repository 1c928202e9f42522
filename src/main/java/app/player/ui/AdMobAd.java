/*
 * Wraps the Google Mobile Ads banner and interstitial for AdManager, reading both ad unit ids from
 * the AdManager singleton. The banner view is created hidden and is made visible by showBannerView
 * once an ad loads. A failed banner load hands off to scheduleRetry in BaseBannerAd, which calls
 * loadBanner again later. The interstitial is loaded by loadInterstitial, checked with
 * isInterstitialLoaded and shown with showInterstitial. showInterstitial replaces the listener set
 * during loading, so close events reach the caller of the show.
 */
package app.player.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAd extends BaseBannerAd {

	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	
	private static AdMobAd instance;
	
	public static AdMobAd getInstance() {
		if (instance == null)
			instance = new AdMobAd();
		return instance;
	}
	
	/**
	 * Does nothing while adKey is empty or null, so bannerView stays null and getBannerView
	 * returns null.
	 */
	@Override
	public void loadBanner(final Activity activity) {
		if (!TextUtils.isEmpty(AdManager.getInstance().adKey)) {
			if (bannerView == null) {
				AdView adView = new AdView(activity);
				adView.setAdUnitId(AdManager.getInstance().adKey);
				// The view starts GONE so it takes no layout space until onAdLoaded reveals it.
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				adView.setVisibility(View.GONE);
				bannerView = adView;
			}
			// The request is built only once. Later calls reuse the existing view, and reloads only
			// happen through scheduleRetry.
			if (adRequest == null) {
				adRequest = new AdRequest.Builder().build();
				
				AdListener adListener =  new AdListener() {
					
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						Logger.info("Did loaded admob banner ad");
						showBannerView();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						Logger.error("Failed load admob banner ad with error code:" + errorCode);
						// A retry calls this same method again, which reuses the cached request
						// and the listener already set on the view.
						scheduleRetry(activity);
					}
					
				};
				((AdView) bannerView).setAdListener(adListener);
			}
			((AdView) bannerView).loadAd(adRequest);
			
		}
	}

	/**
	 * Reports onAdFailed at once when secondaryKey is empty. If an interstitial is already loaded,
	 * it reports onAdReady without sending a new request. Otherwise it builds a new
	 * InterstitialAd, replacing any earlier one, and reports through the listener when loading
	 * ends.
	 */
	public void loadInterstitial(Activity activity, final AdManager.AdListener listener) {
		if (TextUtils.isEmpty(AdManager.getInstance().secondaryKey)) {
			if (listener != null)
				listener.onAdFailed();
		} else {
			// isLoaded() tells whether the interstitial has already been loaded
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				if (listener != null)
					listener.onAdReady();
			} else {
				try {
					interstitialAd = new InterstitialAd(activity);
					interstitialAd.setAdUnitId(AdManager.getInstance().secondaryKey);
					interstitialAd.setAdListener(new AdListener() {

						@Override
						public void onAdLoaded() {
							if (listener != null)
								listener.onAdReady();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							Logger.error("Failed load admob interstitial ad with error code:" + errorCode);
							// Clearing the listener after a failure stops this attempt from
							// delivering any later callbacks.
							if (interstitialAd != null)
								interstitialAd.setAdListener(null);
							if (listener != null)
								listener.onAdFailed();
						}

						@Override
						public void onAdClosed() {
							if (listener != null)
								listener.onAdClosed();
						}
						
					});
					AdRequest.Builder builder = new AdRequest.Builder();
					interstitialAd.loadAd(builder.build());
				} catch (Exception ex) {
					Logger.error("Exception: " + ex);
					if (listener != null)
						listener.onAdFailed();
				}
			}
		}
	}
	
	/**
	 * Shows only an ad that is already loaded; otherwise it reports onAdFailed right away and does
	 * not start a load.
	 */
	public void showInterstitial(Activity activity, final AdManager.AdListener listener) {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			// Replaces the listener set during loading so that this caller's listener receives
			// onAdClosed.
			interstitialAd.setAdListener(new AdListener() {
				
				@Override
				public void onAdLoaded() {
					if (listener != null)
						listener.onAdReady();
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					if (listener != null)
						listener.onAdFailed();
				}
				
				@Override
				public void onAdClosed() {
					if (listener != null)
						listener.onAdClosed();
				}
			});
			interstitialAd.show();
		} else {
			if (listener != null)
				listener.onAdFailed();
		}
	}
	
	public boolean isInterstitialLoaded(Activity activity) {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	public void destroy() {
	}
}
