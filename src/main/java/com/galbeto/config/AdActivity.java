/*
 * Hosts one full-screen ad per launch, choosing between a web-view ad, an app wall, an icon ad or
 * an overlay by comparing the intent's action and an ad-type extra with strings rebuilt at run
 * time by decodeString. onCreate builds the chosen view and a progress dialog. Ad components get
 * the shared handler and post message codes back to it, and the handler swaps in the content,
 * closes the screen or reports an error. The static activityRunning flag is set in onCreate and
 * cleared in onDestroy, and isRunning exposes it. onDestroy also passes the mode to
 * SmartWallInterstitial and tears down the static web view.
 */
package com.galbeto.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdActivity extends Activity {

	/**
	 * This Handler updates the view based on the current state
	 */
	Handler handler = new Handler(){
		// Message codes: 0 means the web content is ready, so the progress dialog goes and the
		// container is shown. -3 closes the screen. -4 closes it and then reports an error text
		// through the listener.
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 0:
					try {
						if(progressDialog != null)
							progressDialog.dismiss();

						// container exists only in web-view mode, so in other modes setContentView
						// throws here and the catch finishes the activity.
						setContentView(container);
						if(AdSettings.getListener() != null){
							AdSettings.getListener().stop();
						}
					} catch (Exception e) {
						finish();
					}
					break;
				case -3 : // close the activity
					try {
						if(dialog != null){
							dialog.dismiss();
						}
						if(progressDialog != null){
							progressDialog.dismiss();
						}
						finish();
					} catch (Exception e) {
						finish();
					}
					break;
				case -4 : // error
					try {
					if(dialog != null)
						dialog.dismiss();
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					finish();
						if(AdSettings.getListener() != null)
							AdSettings.getListener().setPlacement("Error occurred while loading ad.");
					} catch (Exception e) {
					}
					break;
												
			}
		};
	};

	private ProgressDialog progressDialog;
	private Intent intent;
	private IconAdController bannerView;
	private AdSettings.SmartWallAdType mode;
	/**
	 * Static, so it is shared by every instance and survives while the class is loaded.
	 */
	private static boolean activityRunning = false;
	private String adType;
	private AdOverlay overlay;
	private FrameLayout container;
	int retryCount = 0;
    /**
     * Static so that onDestroy can stop and destroy it even though it was created by an earlier
     * onCreate.
     */
    private static WebView webView;
	private AppWallDialog appWall;


	private static final byte[] decode = {12, -98, -45, 80, -22, -12, 1, -10, 20, -3, -12, 5, 67, -75, -12, 81, -81, -1, 76,
			-38, -35, -16, -3, 0, 1, -12, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -81, -1, 40, -35, -16, -3, 0, 1,
			-12, -21, 3, -3, -12, 77, -67, -5, 5, -12, -37, 66, -78, -5, 6, 69, -69, -7, 1, 0, -10, 73, -72, 3, -10, -5,
			1, -22, -24, -47, -2, 1, -5, 80, -75, -7, 76, -35, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -68, -1, -4,
			-10, 73, -82, -4, 11, -16, -2, -37, 33, -36, -19, 9, -15, 0, -7, 61, 24, -87, 1, 4, 48, 24, -28, 10, -19,
			-4, 27, -12, -13, -2, 74, -56, -21, 3, -3, -12, 77, -35, -37, 66, -70, -3, -16, -3, 0, 1, -12, 18, -1, 19,
			-22, 19, -20, -3, 19, -4, -5, -1, -2, -1, -12, -37, 12, -5, -7, -7, 5, 69, -16, -2, -2, -2, 1, 9, -22, -37,
			12, -5, -7, -7, 5, 55, -2, -2, -2, -53, 19, -4, -13, -6, 9, -8, -1, 76, -75, -12, 81, -81, -1, 76, -38, -35,
			-16, -3, 0, 1, -12, -17, -2, -9, 20, -13, -2, 9, -5, -5, -18, -7, 7, 9, 5, -12, 13, -5, -28, 10, -19, -4,
			-5, 20, -13, -2, -2, 20, -13, -20, -3, 49, -37, 66, -71, -15, -2, 1, -5};
	private static int code = 205;

	Dialog dialog;

	/**
	 * Decode string from byte code
	 * @param lengthKey determines the length of the decoded string
	 * @param firstKey determines the first character
	 * @param offsetKey determines the start position in the byte code
	 * @return decoded string
	 */
	private static String decodeString(int lengthKey, int firstKey, int offsetKey) {
		// Each character is the previous character value minus the next table byte, minus 2. The
		// first character is firstKey + 65, and the string is 30 - lengthKey characters long. For
		// example, lengthKey 25 gives 5 characters, read from decode[offsetKey + 4] onward. If a
		// character were 70 and its byte -5, the next would be 70 + 5 - 2 = 73.
		int offset = offsetKey + 4;
		int i = firstKey + 65;
		int codeSize = 30 - lengthKey;
		byte[] byteCode = decode;
		byte[] data = new byte[codeSize];
		int position;
		int counter;
		if (byteCode == null) {
			position = offset;
			position++;
			i = -offset + i - 2;
			counter = 0;
		} else {
			position = offset;
			counter = 0;
		}
		while (true) {
			int next = counter + 1;
			data[counter] = (byte) i;
			if (next == codeSize) {
				// The hibyte constructor with 0 maps each byte to a char from 0 to 255. intern
				// returns the canonical instance, so repeated decodes of the same arguments share
				// one String.
				return new String(data, 0).intern();
			}
			byte current = byteCode[position];
			position++;
			i = -current + i - 2;
			counter = next;
		}
	}


	static boolean isRunning() {
		return activityRunning;
	}


	@SuppressLint("InlinedApi")
	@Override
	/**
	 * This method reads the intent action params and initialize the appropriate ad
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Window features must be requested before any setContentView, which is why this runs
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			activityRunning = true;
			intent = getIntent();
			String action = intent.getAction();

			// A null action or a null ad-type extra makes one of the comparisons below throw, and
			// the outer catch then finishes the activity.
			adType = intent.getStringExtra(decodeString(decode[111], decode[27] - 1, code + 1));

			if(action.equals(decodeString(decode[111] + 1, 44, 211)) && adType.equalsIgnoreCase(decodeString(decode[121], decode[0], decode[115]))) {
				mode = AdSettings.SmartWallAdType.webview;
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				progressDialog = ProgressDialog.show(this, null, decodeString(decode[142], decode[32], 152));

				container = new FrameLayout(this);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				container.setLayoutParams(layoutParams);
				// The web view receives the handler. The container is only shown once the handler
				// gets message 0, and until then the progress dialog covers the screen.
				webView = new AdWebView(this, AdManager.getData(), handler);
				webView.setLayoutParams(layoutParams);
				container.addView(webView);

			} else if(action.equals(decodeString(-decode[45], decode[27] - 1, 198)) && adType.equalsIgnoreCase(decodeString(-decode[117], decode[23], -decode[92]))) {
				mode = AdSettings.SmartWallAdType.appwall;
				AppWallTracker.track(this);
				try {
					if (Build.VERSION.SDK_INT >= 11) {
						// 0x1000000 is the hardware-acceleration window flag, which exists from
						// API 11. The catch guards older or unusual platforms.
						getWindow().setFlags(0x1000000, 0x1000000);
					}
				} catch (Throwable ex) {

				}
				progressDialog = ProgressDialog.show(this, null, decodeString(decode[144], decode[32], 166));

				appWall = new AppWallDialog(this, progressDialog);

				if (AdSettings.getListener() != null) {
					AdSettings.getListener().stop();
				}
			}
			else if (action.equals(decodeString(decode[111] - 1, -decode[180], 142))) {
				progressDialog = ProgressDialog.show(this, null, decodeString(decode[142], decode[32], 152));
				mode = AdSettings.SmartWallAdType.icon;
				// Sets adType itself, because icon mode is selected by action alone, and
				// onBackPressed later uses this value to recognise icon mode.
				adType = decodeString(decode[121], -decode[45], code & 0x3be);
				try {
					activityRunning = true;
					getWindow().setFormat(PixelFormat.TRANSLUCENT);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Uri patchUrl = intent.getData();
					new StringBuilder().append(decodeString(decode[217] + 1, decode[23], -decode[1])).append(patchUrl);
					AdLogger.flush();
					// USER_LANDSCAPE lets the user pick either landscape side and needs API 18.
					// Older devices get fixed landscape.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
					else{
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}

					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					ConfigParser config = ConfigManager.get();
					IconAdController iconController = new IconAdController(this, config, handler, patchUrl, null, progressDialog);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(0,0,0,0);
					iconController.setLayoutParams(layoutParams);
					setContentView(iconController);
					iconController.load();
				} catch (Exception e) {
					AdLogger.error(decodeString(-decode[4], -decode[45], decode[38] + 1), e);
					finish();
				}
			}
			else if (adType.equals(decodeString(decode[121] - 1, decode[217] + 1, 163)) || adType.equals(decodeString(decode[121], decode[46], decode[55])) ||
					adType.equals(decodeString(decode[121], decode[46], 148)) || adType.equals(decodeString(decode[121], decode[46], 150))) {
				// These four ad types are matched by adType alone, whatever the action. The
				// overlay is created only once per instance.
				mode = AdSettings.SmartWallAdType.overlay;
				if( overlay == null )
					overlay = new AdOverlay(this );
			}
			else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		try {
			// Only overlay types react: pressing Home or switching apps dismisses the overlay and
			// closes the screen.
			if (adType != null &&
					(adType.equals(decodeString(decode[121] - 1, decode[217] + 1, 163)) || adType.equals(decodeString(decode[121], decode[46], decode[55])) || adType.equals(decodeString(decode[121], decode[46], 148)) || adType.equals(decodeString(decode[121], decode[46], 150))) ) {
				if(overlay != null){
					overlay.dismiss();
				}
				finish();
			}
		} catch (Exception e) {
			finish();
		}
		super.onUserLeaveHint();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The progress dialog is dismissed on every pause, so it cannot outlive the window it
		// belongs to.
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			try {
				if (bannerView != null) {
					((ViewGroup) bannerView.getParent()).removeView(bannerView);
					bannerView.removeAllViews();
					AdLogger.info(decodeString(-decode[74], decode[142], 113));
				}
			} catch (Exception e) {
				AdLogger.fail(decodeString(-decode[186], decode[142], decode[142] | 0xc5), e);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * This method overrides the default back button functionality
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back closes the screen only in the app-wall
		// branch. Web-view, icon, overlay and missing ad types all swallow the press.
		try {
			if( adType != null && (adType.equals(decodeString(decode[121] - 1, decode[217] + 1, 163)) || adType.equals(decodeString(decode[121], decode[46], decode[55])) || adType.equals(decodeString(decode[121], decode[46], 148)) || adType.equals(decodeString(decode[121], decode[46], 150))) ){
				// overlay ads ignore the back button
			}else if( adType != null && adType.equals(decodeString(decode[121], decode[0], decode[115])) || adType == null || adType.equals(decodeString(decode[121], -decode[45], code & 0x3be)) ){
			} else if( adType!= null && adType.equals(decodeString(-decode[117], decode[23], -decode[92]))){
				if( progressDialog != null )
					progressDialog.dismiss();
				if(appWall != null ){
					appWall.dismiss();
				}
				finish();
			}

		} catch (Exception e) {
			AdLogger.warn(decodeString(decode[23], decode[114], decode[59]), e);
		}
	}

	@Override
	protected void onDestroy() {
		try{
			decodeString(decode[118], decode[23], -decode[4]);
			AdLogger.flush();
			// Cleared before the listener and controller calls, so isRunning reports false even if
			// one of them throws.
			activityRunning = false;
			if( AdSettings.getListener() != null && mode != null )
				AdSettings.getListener().pause();
			SmartWallInterstitial adController = SmartWallInterstitial.instance;

			// A mode is set only when onCreate matched a branch. If the interstitial is still
			// showing, it is switched to the smartwall type with auto-dismiss off; otherwise it is
			// told which mode just ran.
			if(adController != null && mode != null){
				if(adController.isShowing()){
					adController.setAdType(AdSettings.SmartWallAdType.smartwall);
					adController.setAutoDismiss(false);
				}else{
					adController.setAdType(mode);
				}
			}else {
				decodeString(decode[217], decode[23], decode[23] | 0x32);
				AdLogger.flush();
			}
			// Clears the shared ad data that the web view was built from, so a later launch cannot
			// reuse it.
			AdManager.setData(null);
			if(webView != null){
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
			}
		}catch(Exception e){
			AdLogger.fail(decodeString(decode[213], decode[114], 176), e);
		}catch(Throwable t){
			AdLogger.fail(decodeString(decode[213], decode[144], decode[23]), t);
		}
		super.onDestroy();
	}

}
