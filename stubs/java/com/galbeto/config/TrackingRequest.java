// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.content.Context;

/**
 * Calls ad tracking urls. Offline nothing is sent and no answer comes back.
 */
final class TrackingRequest implements Runnable {

	TrackingRequest(Context context, String[] urls) {
	}

	TrackingRequest(Context context, String url, ImageCallback callback) {
	}

	@Override
	public void run() {
	}
}
