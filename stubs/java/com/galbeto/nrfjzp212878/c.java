// Stand-in for the AirPush SDK (package com.galbeto.nrfjzp212878), which no registry serves. Its
// classes and members keep the one-letter names the app calls them by.
package com.galbeto.nrfjzp212878;

/**
 * The SDK's settings (app id, api key, listener, caching, placement), set once before any ad.
 */
public class c {

	/**
	 * The ad kinds the SDK serves.
	 */
	public enum a {
		smartwall
	}

	static d listener;

	public static void a(int appId) {
	}

	public static void a(String apiKey) {
	}

	public static void a(d adListener) {
		listener = adListener;
	}

	public static void a(boolean caching) {
	}

	public static void b(int placementId) {
	}
}
