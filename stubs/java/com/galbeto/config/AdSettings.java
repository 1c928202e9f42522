// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

/**
 * The SDK's settings. Nothing in the app sets a listener, so both listeners are null.
 */
public final class AdSettings {

	public enum SmartWallAdType {
		webview, appwall, icon, overlay, smartwall
	}

	static SmartWallListener getListener() {
		return null;
	}

	static SmartWallListener getSmartWallListener() {
		return null;
	}

	static boolean isAdsEnabled() {
		return true;
	}

	static boolean isTestMode() {
		return false;
	}
}
