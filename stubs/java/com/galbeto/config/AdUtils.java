// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdUtils {
	private static Context context;

	/**
	 * The application context the SDK was started with; nothing starts it here, so null.
	 */
	static Context getContext() {
		return context;
	}

	/**
	 * The strings of the JSON array under key, or null when there is none.
	 */
	static String[] parseUrls(String key, JSONObject json) {
		JSONArray array = json.optJSONArray(key);
		if (array == null)
			return null;
		String[] urls = new String[array.length()];
		for (int i = 0; i < urls.length; i++)
			urls[i] = array.optString(i);
		return urls;
	}
}
