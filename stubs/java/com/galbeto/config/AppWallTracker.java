// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.content.Context;

/**
 * Reports an app wall view to the ad server. Offline nothing is sent.
 */
final class AppWallTracker {
	static void track(Context context) {
	}
}
