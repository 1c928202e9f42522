// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.content.Context;

/**
 * Remembers when the last app wall was shown.
 */
final class LocationPrefs {
	static void saveTimestamp(Context context) {
		context.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE).edit()
				.putLong("timestamp", System.currentTimeMillis()).apply();
	}
}
