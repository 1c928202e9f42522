/*
 * Wraps the StartApp banner and interstitial for AdManager, using startAppKey from the AdManager
 * singleton. loadBanner only builds a hidden Banner that shows itself when an ad arrives and hides
 * itself on failure; it does not use scheduleRetry or showBannerView. loadInterstitial shows the
 * ad as soon as it is received. isInterstitialReady only reports whether a StartAppAd has been
 * created.
 */
package app.player.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.video.VideoListener;

public class StartAppWrapper extends BaseBannerAd {

	private StartAppAd startAppAd;
	
	private static StartAppWrapper instance;
	
	public static StartAppWrapper getInstance() {
		if (instance == null)
			instance = new StartAppWrapper();
		return instance;
	}
	
	@Override
	public void loadBanner(final Activity activity) {
		// With no startAppKey, bannerView stays null and getBannerView returns null.
		if (!TextUtils.isEmpty(AdManager.getInstance().startAppKey)) {
			if (bannerView == null) {
				final Banner banner = new Banner(activity);
				banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				banner.setVisibility(View.GONE);
				banner.setBannerListener(new BannerListener() {
					
					@Override
					public void onReceiveAd(View arg0) {
						// Visibility is set here directly, so retryCount is left unchanged.
						arg0.setVisibility(View.VISIBLE);
						banner.showBanner();
					}
					
					@Override
					public void onFailedToReceiveAd(View arg0) {
						banner.hideBanner();
					}
					
					@Override
					public void onClick(View arg0) {
					}
				});
				bannerView = banner;
			}
		}
	}

	/**
	 * Each call builds a new StartAppAd that replaces the previous one. A received ad is shown at
	 * once and then onAdReady fires; onAdReady fires again when a video completes.
	 */
	public void loadInterstitial(Activity activity, final AdManager.AdListener listener) {
			try {
				startAppAd = new StartAppAd(activity);
				startAppAd.setVideoListener(new VideoListener() {
					
					@Override
					public void onVideoCompleted() {
						if (listener != null)
							listener.onAdReady();
					}
				});
				startAppAd.loadAd(new AdEventListener() {

					@Override
					public void onReceiveAd(Ad arg0) {
						startAppAd.showAd();
						if (listener != null)
							listener.onAdReady();
					}

					@Override
					public void onFailedToReceiveAd(Ad arg0) {
						if (listener != null)
							listener.onAdFailed();
					}
				});
			} catch (Exception ex) {
				Logger.error("Exception: " + ex);
				if (listener != null)
					listener.onAdFailed();
			}
	}
	
	/**
	 * Both branches report onAdClosed; when an ad was created, onBackPressed() is called on it
	 * first.
	 */
	public void showInterstitial(Activity activity, final AdManager.AdListener listener) {
		if (startAppAd != null) {
			startAppAd.onBackPressed();
			if (listener != null)
				listener.onAdClosed();
		} else {
			if (listener != null)
				listener.onAdClosed();
		}
	}
	
	public boolean isInterstitialReady(Activity activity) {
		return startAppAd != null;
	}

	public void destroy() {
	}
}
