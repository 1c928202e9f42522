// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The video ad with its icon, shown by AdActivity; its inner classes are the first commit's
 * IconAdController$N files. Offline the video ad cannot be fetched, so load() sends the
 * activity's error message (-4), which closes it and reports the error.
 */
final class IconAdController extends FrameLayout {

	static final class AdData {
		String getClickUrl() {
			return null;
		}

		String getCloseUrl() {
			return null;
		}
	}

	static final class TrackingInfo {
		Set<String> getIconViewUrls() {
			return null;
		}
	}

	static final class AdRequest {
		TrackingInfo getTrackingInfo() {
			return null;
		}
	}

	static class CloseableWebView extends WebView {
		final IconAdController owner;

		CloseableWebView(IconAdController owner) {
			super(owner.activity);
			this.owner = owner;
		}
	}

	final Activity activity;
	final Handler handler;
	ImageView iconView;
	boolean iconLoaded;
	long offsetSeconds;
	long durationMs;
	View topBar;
	View bottomBar;
	final List<NameValuePair> trackingParams = new ArrayList<NameValuePair>();
	VideoView videoView;
	boolean isPlaying;
	boolean isCompleted;
	AdData adData;
	AdRequest adRequest;

	IconAdController(Activity activity, ConfigParser config, Handler handler, Uri uri, Object data, ProgressDialog progressDialog) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
	}

	void load() {
		handler.sendEmptyMessage(-4);
	}

	/**
	 * "hh:mm:ss" (seconds may have a fraction) in milliseconds.
	 */
	static long parseTime(String time) {
		String[] parts = time.split(":");
		double seconds = 0;
		for (String part : parts)
			seconds = seconds * 60 + Double.parseDouble(part);
		return (long) (seconds * 1000);
	}

	/**
	 * Offline nothing is sent.
	 */
	void sendTrackingUrls(String[] urls) {
	}

	void handleClick(String url) {
		handler.sendEmptyMessage(-3);
	}

	void scheduleAutoHide(long delayMs) {
		handler.postDelayed(new IconAdController$9(this), delayMs);
	}

	void closeWebView(CloseableWebView webView, String closeUrl) {
		removeView(webView);
	}
}
