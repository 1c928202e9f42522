// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.app.Activity;

/**
 * An overlay ad over AdActivity. Offline there is none to show, so the activity closes at once.
 */
final class AdOverlay {

	AdOverlay(Activity activity) {
		activity.finish();
	}

	void dismiss() {
	}
}
