// Stand-in for the StartApp SDK (com.startapp.android.publish 3.x), which no registry here serves.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.video.VideoListener;

/**
 * Interstitial ad. Like an offline device, it never gets one: each loadAd reports
 * onFailedToReceiveAd on the main thread, and showAd has nothing to show.
 */
public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
	}

	/**
	 * Drops the listener, so onVideoCompleted never fires, unlike StartApp, which keeps it for
	 * rewarded videos.
	 */
	public void setVideoListener(VideoListener videoListener) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean showAd() {
		return false;
	}

	/**
	 * The exit ad: with none loaded, nothing shows.
	 */
	public void onBackPressed() {
	}
}
