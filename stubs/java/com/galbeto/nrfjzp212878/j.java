// Stand-in for the AirPush SDK (package com.galbeto.nrfjzp212878), which no registry serves. Its
// classes and members keep the one-letter names the app calls them by.
package com.galbeto.nrfjzp212878;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's full-screen ads: a(type) loads and caches one, b(type) shows the cached one. Like an
 * offline device, no ad is ever cached: a load reports b(String), the load failure, to the
 * listener set with c.a(d), and there is never anything to show.
 */
public class j {

	public j(Activity activity) {
	}

	public void a(c.a adType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (c.listener != null)
					c.listener.b("Network error");
			}
		});
	}

	public void b(c.a adType) {
	}
}
