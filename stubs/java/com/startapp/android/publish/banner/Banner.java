// Stand-in for the StartApp SDK (com.startapp.android.publish 3.x), which no registry here serves.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner view that loads itself once created. Like an offline device, it never gets an ad: its
 * listener hears onFailedToReceiveAd on the main thread.
 */
public class Banner extends FrameLayout {

	private BannerListener bannerListener;

	public Banner(Activity activity) {
		super(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (bannerListener != null)
					bannerListener.onFailedToReceiveAd(Banner.this);
			}
		});
	}

	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	public void showBanner() {
		setVisibility(View.VISIBLE);
	}

	public void hideBanner() {
		setVisibility(View.GONE);
	}
}
