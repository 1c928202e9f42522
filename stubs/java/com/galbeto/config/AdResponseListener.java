// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

/**
 * Hears the ad server's answer to an app wall request.
 */
interface AdResponseListener {
	void onResponse(int statusCode, String message);

	void onFailure();
}
