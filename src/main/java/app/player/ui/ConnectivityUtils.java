/*
 * Reduces the device's active network to one of this class's own constants, so callers compare
 * against these instead of the platform's network types.
 */
package app.player.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected through now.
 */
public final class ConnectivityUtils {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	private static final int TYPE_OTHER = 3;

	private ConnectivityUtils() {
	}

	/**
	 * A missing connectivity service, no active network, or a network that is not yet connected
	 * all give TYPE_NONE. Any type other than Wi-Fi or mobile gives TYPE_OTHER, which callers see
	 * only as the number 3.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return TYPE_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return TYPE_MOBILE;
			default:
				return TYPE_OTHER;
		}
	}
}
