// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

/**
 * Holds the data of the ad about to be shown by AdActivity.
 */
final class AdManager {
	private static Object data;

	static Object getData() {
		return data;
	}

	static void setData(Object adData) {
		data = adData;
	}
}
