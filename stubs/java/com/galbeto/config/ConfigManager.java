// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

/**
 * The ad configuration fetched from the ad server. Offline none was fetched, so null.
 */
final class ConfigManager {
	static ConfigParser get() {
		return null;
	}
}
