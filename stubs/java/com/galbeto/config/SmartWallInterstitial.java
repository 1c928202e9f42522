// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

/**
 * The SDK's smart wall. instance is set when one is shown; offline none ever is.
 */
final class SmartWallInterstitial {
	static SmartWallInterstitial instance;

	boolean isShowing() {
		return false;
	}

	void setAdType(AdSettings.SmartWallAdType adType) {
	}

	void setAutoDismiss(boolean autoDismiss) {
	}
}
