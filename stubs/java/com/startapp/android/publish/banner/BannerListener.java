// Stand-in for the StartApp SDK (com.startapp.android.publish 3.x), which no registry here serves.
package com.startapp.android.publish.banner;

import android.view.View;

public interface BannerListener {
	void onReceiveAd(View banner);

	void onFailedToReceiveAd(View banner);

	void onClick(View banner);
}
