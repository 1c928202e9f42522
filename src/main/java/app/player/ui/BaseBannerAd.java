/*
 * Shares the banner view and the retry timing used by each network's banner wrapper. A subclass
 * builds bannerView in loadBanner, calls showBannerView when an ad loads and calls scheduleRetry
 * when a load fails.
 */
package app.player.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBannerAd {

	protected View bannerView;
	protected int retryCount = 0;
	/**
	 * Created on the thread that constructs the subclass, which must have a Looper; retries run on
	 * that thread.
	 */
	protected Handler handler = new Handler();
	
	public abstract void loadBanner(Activity activity);
	
	/**
	 * Detaches the view from any earlier parent so the caller can add it to a new layout.
	 */
	public View getBannerView(Activity activity) {
		if (bannerView == null) {
			loadBanner(activity);
		}
		if (bannerView != null && bannerView.getParent() != null) {
			((ViewGroup) bannerView.getParent()).removeView(bannerView);
		}
		return bannerView;
	}
	
	public void scheduleRetry(final Activity activity) {
		// retry after 60 seconds, plus 30 seconds for each earlier retry (counted up to 10)
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				loadBanner(activity);
			}
		}, 60000 + (retryCount * 30000));
		// The count is capped at 10, so the longest delay is 60000 + 10 * 30000 = 360000 ms.
		if (retryCount < 10) {
			retryCount++;
		}
	}
	
	public void showBannerView() {
		if (bannerView != null)
			bannerView.setVisibility(View.VISIBLE);
		// A successful load resets the back-off so the next failure waits 60 seconds again.
		retryCount = 0;

	}
	
}
