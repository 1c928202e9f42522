// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.util.Log;

/**
 * The SDK's log. The no-argument debug() and flush() have nothing to write: the stand-in keeps no
 * buffer.
 */
final class AdLogger {
	private static final String TAG = "AdSdk";

	static void debug() {
	}

	static void debug(String message) {
		Log.d(TAG, message);
	}

	static void debug(String message, Throwable t) {
		Log.d(TAG, message, t);
	}

	static void info(String message) {
		Log.i(TAG, message);
	}

	static void warn(String message) {
		Log.w(TAG, message);
	}

	static void warn(String message, Throwable t) {
		Log.w(TAG, message, t);
	}

	static void error(String message) {
		Log.e(TAG, message);
	}

	static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	static void fail(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	static void log(String message) {
		Log.v(TAG, message);
	}

	static void flush() {
	}
}
