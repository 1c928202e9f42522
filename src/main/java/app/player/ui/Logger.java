/*
 * Static log helpers that send every message to android.util.Log under one fixed tag; debug and
 * info are aliases for d and i.
 */
package app.player.ui;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under one tag.
 */
public final class Logger {

	private static final String TAG = "musyapp";

	private Logger() {
	}

	public static void log(String message) {
		// String.valueOf logs a null message as the text "null".
		Log.v(TAG, String.valueOf(message));
	}

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void debug(String message) {
		d(message);
	}

	public static void i(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void info(String message) {
		i(message);
	}

	public static void warn(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void error(String message, Throwable error) {
		Log.e(TAG, String.valueOf(message), error);
	}
}
