/*
 * Wraps the banner view and smart wall object of the com.galbeto.nrfjzp212878 package for
 * AdManager. The constructor passes airPushKey, airPushSecret and this object to static calls on
 * c, so AdManager must set those keys before the first getInstance call. The banner is created
 * hidden and made visible through showBannerView, while b(String) on its listener schedules a
 * retry through BaseBannerAd. The smart wall is loaded by loadSmartWall and shown by
 * showSmartWall, and neither calls the AdManager.AdListener it receives.
 */
package app.player.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class AirPushAd extends BaseBannerAd implements com.galbeto.nrfjzp212878.d {

	private com.galbeto.nrfjzp212878.j smartWallAd;
	
	private static AirPushAd instance;
	
	public static AirPushAd getInstance() {
		if (instance == null)
			instance = new AirPushAd();
		return instance;
	}
	
	/**
	 * Integer.parseInt throws when airPushKey is null or not a number. The catch logs this and
	 * skips the remaining calls, and the singleton is still created.
	 */
	AirPushAd() {
		try {
			com.galbeto.nrfjzp212878.c.a(Integer.parseInt(AdManager.getInstance().airPushKey));
			com.galbeto.nrfjzp212878.c.a(AdManager.getInstance().airPushSecret);
			com.galbeto.nrfjzp212878.c.a(this);
			com.galbeto.nrfjzp212878.c.a(true);
			com.galbeto.nrfjzp212878.c.b(0);
		} catch (Exception ex) {
			Logger.error("Cannot init AirPush ads");
		}
	}
	
	/**
	 * Both keys must be non-empty. Otherwise loadBanner and loadSmartWall do nothing, and
	 * isSmartWallReady returns this same check.
	 */
	private boolean hasKeys() {
		return !TextUtils.isEmpty(AdManager.getInstance().airPushKey) && !TextUtils.isEmpty(AdManager.getInstance().airPushSecret); 
	}
	
	@Override
	public void loadBanner(final Activity activity) {
		if (hasKeys()) {
			if (bannerView == null) {
				com.galbeto.nrfjzp212878.e banner = new com.galbeto.nrfjzp212878.e(activity);
				banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				banner.setBannerType("inappad");
				banner.setBannerAnimation("fade");
				banner.a(false);
				banner.setVisibility(View.GONE);
				// Only two methods of this listener act: e() reveals the banner and resets the
				// retry count, and b(String) schedules a reload.
				banner.setNewAdListener(new com.galbeto.nrfjzp212878.d() {
					
					@Override
					public void f() {
					}
					
					@Override
					public void e() {
						showBannerView();
					}
					
					@Override
					public void d() {
					}
					
					@Override
					public void c() {
					}
					
					@Override
					public void b(String arg0) {
						scheduleRetry(activity);
					}
					
					@Override
					public void b() {
					}
					
					@Override
					public void a(String arg0) {
					}
					
					@Override
					public void a(com.galbeto.nrfjzp212878.c.a arg0) {
					}
					
					@Override
					public void a() {
					}
					
					@Override
					public void g() {
					}
				});
				bannerView = banner;
			}
			((com.galbeto.nrfjzp212878.e) bannerView).b();
		}
	}

	public void loadSmartWall(final Activity activity, final AdManager.AdListener listener) {
		if (hasKeys()) {
			if (smartWallAd == null)
				smartWallAd = new com.galbeto.nrfjzp212878.j(activity);
			smartWallAd.a(com.galbeto.nrfjzp212878.c.a.smartwall);
		} 
	}
	
	public void showSmartWall(Activity activity, final AdManager.AdListener listener) {
		if (smartWallAd != null) {
			try {
				smartWallAd.b(com.galbeto.nrfjzp212878.c.a.smartwall);
			} catch (Exception ex) {
				Logger.error("Exception:");
			}
		}
	}
	
	/**
	 * Reports ready whenever both keys are set, without checking whether a smart wall has loaded.
	 */
	public boolean isSmartWallReady(Activity activity) {
		return hasKeys();
	}

	public void destroy() {
	}

	/**
	 * Every interface method on this class is empty; the object itself is only handed to c.a(this)
	 * in the constructor.
	 */
	@Override
	public void f() {
		
	}

	@Override
	public void e() {
	}

	@Override
	public void d() {
		
	}

	@Override
	public void c() {
		
	}

	@Override
	public void b(String arg0) {
	}

	@Override
	public void b() {
		
	}

	@Override
	public void a(String arg0) {
		
	}

	@Override
	public void a(com.galbeto.nrfjzp212878.c.a arg0) {
		
	}

	@Override
	public void a() {
		
	}

	@Override
	public void g() {
		
	}
	
}
