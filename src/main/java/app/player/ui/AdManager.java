/*
 * Holds one shared choice of ad network for banners and one for interstitials, and routes each
 * banner, interstitial, readiness and teardown call to the matching network singleton. The
 * configure methods must run before the other calls. They set the network fields and copy the keys
 * into the public fields that AdMobAd, AirPushAd and StartAppWrapper read when they build their
 * ads. Both configure methods write adKey and secondaryKey, so whichever runs last decides those
 * values. A network value with no branch, such as NONE or an unset null field, makes the calls do
 * nothing, return null or return false.
 */
package app.player.ui;

import android.app.Activity;
import android.view.View;

public class AdManager {

	/**
	 * Callbacks that a caller passes to the interstitial methods; each network wrapper decides
	 * which of them fire and when.
	 */
	public static interface AdListener {
		public void onAdReady();

		public void onAdClosed();

		public void onAdFailed();
	}

	private AdNetwork interstitialNetwork;
	private AdNetwork bannerNetwork;
	/**
	 * AdMobAd reads adKey as the banner ad unit id and secondaryKey as the interstitial ad unit
	 * id.
	 */
	public String adKey;
	public String secondaryKey;
	public String startAppKey;
	public String airPushKey;
	public String airPushSecret;

	public static AdManager instance;
	
	/**
	 * Creates the singleton on first use with no locking, so calls are expected from one thread.
	 */
	public static AdManager getInstance() {
		if (instance == null)
			instance = new AdManager();
		return instance;
	}
	
	public void configureBanner(AdNetwork network, String key, String secret) {
		bannerNetwork = network;
		adKey = key;
		secondaryKey = secret;
		if (bannerNetwork == AdNetwork.AIRPUSH) {
			// These must be stored before any AirPushAd exists, because its constructor reads
			// airPushKey and airPushSecret only once.
			airPushKey = key;
			airPushSecret = secret;
			AdMobAd.getInstance(); 
		} else if (network == AdNetwork.STARTAPP) {
			startAppKey = key;
			StartAppWrapper.getInstance();
		}
		
	}
	
	public void configureInterstitial(AdNetwork network, String key, String secret) {
		interstitialNetwork = network;
		adKey = key;
		secondaryKey = secret;
		if (interstitialNetwork == AdNetwork.AIRPUSH) {
			// The keys are set before AirPushAd.getInstance() because that call may construct the
			// instance, which passes the keys on at that moment. If the instance already exists,
			// later key changes are not passed on again.
			airPushKey = key;
			airPushSecret = secret;
			AirPushAd.getInstance();
		} else if (network == AdNetwork.STARTAPP) {
			startAppKey = key;
			StartAppWrapper.getInstance();
		}
	}
	
	/**
	 * Returns null when no banner network matches, so callers must handle a missing view.
	 */
	public View getBannerView(Activity activity) {
		if (bannerNetwork == AdNetwork.ADMOD) {
			return AdMobAd.getInstance().getBannerView(activity);
		} else if (bannerNetwork == AdNetwork.AIRPUSH) {
			return AirPushAd.getInstance().getBannerView(activity);
		} else if (bannerNetwork == AdNetwork.STARTAPP) {
			return StartAppWrapper.getInstance().getBannerView(activity);
		}
		return null;
	}
	
	/**
	 * For AIRPUSH the smart wall is loaded in place of an interstitial.
	 */
	public void loadInterstitial(Activity activity, AdListener listener) {
		if (interstitialNetwork == AdNetwork.ADMOD) {
			AdMobAd.getInstance().loadInterstitial(activity, listener);
		} else if (interstitialNetwork == AdNetwork.AIRPUSH) {
			AirPushAd.getInstance().loadSmartWall(activity, listener);
		} else if (interstitialNetwork == AdNetwork.STARTAPP) {
			StartAppWrapper.getInstance().loadInterstitial(activity, listener);
		}
	}

	/**
	 * Only the interstitial network is consulted here; bannerNetwork plays no part.
	 */
	public void destroyAds() {
		if (interstitialNetwork == AdNetwork.ADMOD) {
			AdMobAd.getInstance().destroy();
		} else if (interstitialNetwork == AdNetwork.AIRPUSH) {
			AirPushAd.getInstance().destroy();
		} else if (interstitialNetwork == AdNetwork.STARTAPP) {
			StartAppWrapper.getInstance().destroy();
		}	
	}
	
	public void showInterstitial(Activity activity, AdListener listener) {
		if (interstitialNetwork == AdNetwork.ADMOD) {
			AdMobAd.getInstance().showInterstitial(activity, listener);
		} else if (interstitialNetwork == AdNetwork.AIRPUSH) {
			AirPushAd.getInstance().showSmartWall(activity, listener);
		} else if (interstitialNetwork == AdNetwork.STARTAPP) {
			StartAppWrapper.getInstance().showInterstitial(activity, listener);
		}	
	}
	
	/**
	 * Returns false when no interstitial network is configured.
	 */
	public boolean isInterstitialReady(Activity activity) {
		if (interstitialNetwork == AdNetwork.ADMOD) {
			return AdMobAd.getInstance().isInterstitialLoaded(activity);
		} else if (interstitialNetwork == AdNetwork.AIRPUSH) {
			return AirPushAd.getInstance().isSmartWallReady(activity);
		} else if (interstitialNetwork == AdNetwork.STARTAPP) {
			return StartAppWrapper.getInstance().isInterstitialReady(activity);
		}
		return false;
	}

}
