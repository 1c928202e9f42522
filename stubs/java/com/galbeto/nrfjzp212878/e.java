// Stand-in for the AirPush SDK (package com.galbeto.nrfjzp212878), which no registry serves. Its
// classes and members keep the one-letter names the app calls them by.
package com.galbeto.nrfjzp212878;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * The SDK's banner view. Like an offline device, it never gets an ad: each b() (load) reports
 * b(String), the load failure, to its listener on the main thread.
 */
public class e extends FrameLayout {

	private d adListener;

	public e(Activity activity) {
		super(activity);
	}

	public void setBannerType(String bannerType) {
	}

	public void setBannerAnimation(String animation) {
	}

	public void a(boolean showRichMedia) {
	}

	public void setNewAdListener(d adListener) {
		this.adListener = adListener;
	}

	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.b("Network error");
			}
		});
	}
}
