// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

/**
 * The web ad of AdActivity. Offline its page cannot load, so it sends the activity's error message
 * (-4), which closes the activity and reports the error.
 */
final class AdWebView extends WebView {

	AdWebView(Activity activity, Object data, Handler handler) {
		super(activity);
		handler.sendEmptyMessage(-4);
	}
}
