/*
 * Shows an ad wall web page in a borderless dialog hosted by an AdActivity and reports impression
 * and click tracking for it. handleServerResponse parses a server JSON reply into the static URL
 * fields and, on success, starts AdActivity; a dialog built later reads those statics, so the
 * handler must run first. The WebViewClient drives everything after loading: the first finished
 * page shows the dialog and sends impressions, and any navigation inside the page counts as a
 * click that opens the URL elsewhere, sends click tracking and closes. Every close or failure path
 * finishes the host activity.
 */
package com.galbeto.config;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

final class AppWallDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * Page loaded by the constructor; static so the value set by handleServerResponse reaches a
     * dialog created in another component.
     */
    private static String wallUrl;
    /**
     * Impression URLs sent together on one thread; nulled after sending so a later page-finished
     * callback cannot resend them.
     */
    private static String[] impressionUrls;
    private static String[] clickUrls;
    /**
     * Single impression and click URLs go through the one-URL path of dispatchUrls;
     * handleServerResponse stores an empty string when the JSON field is null.
     */
    private static String impressionUrl;
    private static String clickUrl;
    /**
     * Table read by decodeString to build every key, action and message string in this class.
     */
    private static final byte[] scrambledBytes;
    private static int cipherSeed;
    /**
     * Host activity, finished on every cancel, dismiss, click or error so no empty activity stays
     * on screen.
     */
    private final AdActivity activity;

    /**
     * Registered with the WebView under a decoded name; it declares no methods of its own.
     */
    Object jsBridge = new Object() {

    };
    /**
     * Progress dialog shown while the page loads; may be null, and is dismissed on page finish or
     * error.
     */
    private final ProgressDialog loadingDialog;

    /**
     * The dialog is not shown here; it calls show() itself once the page finishes, so only the
     * loading dialog is visible until then.
     */
    protected AppWallDialog(AdActivity activity, ProgressDialog loadingDialog) throws NullPointerException {
        super(activity);
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        if (activity == null) {
            throw new NullPointerException(decodeString(scrambledBytes[72] - 1, 27, 157));
        } else if (wallUrl == null && wallUrl.isEmpty()) {
            throw new NullPointerException(decodeString(scrambledBytes[72] - 1, scrambledBytes[72] - 1 >>> 1, 185));
        } else {
            // Feature 1 is FEATURE_NO_TITLE and ColorDrawable(0) is transparent, so only the web
            // content appears.
            requestWindowFeature(1);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setCancelable(true);
            // Back cancels the dialog, which finishes the activity, but a touch outside is
            // ignored.
            setCanceledOnTouchOutside(false);
            setOnCancelListener(this);
            setOnDismissListener(this);
            // 7dp converted to pixels for the margins; at density 2.0 this gives 14px on each
            // side.
            int padding = (int) (7.0f * this.activity.getResources().getDisplayMetrics().density);
            RelativeLayout rl = new RelativeLayout(activity);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rules 15 and 14 are CENTER_VERTICAL and
            // CENTER_HORIZONTAL, with -1 meaning true.
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(-1, -2);
            relParams.setMargins(padding, padding, padding, padding);
            relParams.addRule(15, -1);
            relParams.addRule(14, -1);
            rl.setLayoutParams(relParams);
            WebView webView = new WebView(activity);
            // Cache mode -1 is LOAD_DEFAULT; JavaScript is enabled for the wall page's scripts.
            webView.getSettings().setCacheMode(-1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(this.jsBridge, decodeString(scrambledBytes[72] - 1, scrambledBytes[23], 347));
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                // May fire once per finished page; the isShowing check ensures only the first one
                // shows the dialog and sends impressions.
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        if (AppWallDialog.this.loadingDialog != null) {
                            AppWallDialog.this.loadingDialog.dismiss();
                        }
                        if (!AppWallDialog.this.isShowing()) {
                            AppWallDialog.this.show();
                            // The single impression URL is sent first and then cleared, so it goes
                            // out once per response.
                            if (AppWallDialog.impressionUrl == null || AppWallDialog.impressionUrl.isEmpty()) {
                                decodeString(44, scrambledBytes[15], -scrambledBytes[122]);
                                AdLogger.debug();
                            } else {
                                AppWallDialog.this.dispatchUrls(false, AppWallDialog.impressionUrl);
                                AppWallDialog.impressionUrl = null;
                            }
                            // An empty or null list returns early, which skips the parallel
                            // dispatch below.
                            if (AppWallDialog.impressionUrls == null || AppWallDialog.impressionUrls.length <= 0) {
                                decodeString(44, scrambledBytes[154], 299);
                                AdLogger.debug();
                                return;
                            }
                            AppWallDialog.this.dispatchUrls(true, AppWallDialog.impressionUrls);
                            AppWallDialog.impressionUrls = null;
                        }
                    } catch (Exception e) {
                        try {
                            AppWallDialog.this.dismiss();
                        } catch (Exception ignored) {
                        }
                        AppWallDialog.this.activity.finish();
                    }
                }

                // Load errors dismiss both dialogs, log the code and description, and notify the
                // global listener when one is set; the activity is finished even if that reporting
                // throws.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    try {
                        if (AppWallDialog.this.loadingDialog != null) {
                            AppWallDialog.this.loadingDialog.dismiss();
                        }
                        AppWallDialog.this.dismiss();
                        String error = "Error occurred while loading AppWall: code " + errorCode + ", desc: " + description;
                        AdLogger.error(error);
                        if (AdSettings.getListener() != null) {
                            AdSettings.getListener().onError(error);
                        }
                    } catch (Throwable th) {
                        AdLogger.error("Error occurred while loading AppWall: code " + errorCode + ", desc: " + description);
                    }
                    AppWallDialog.this.activity.finish();
                }

                // Treats every navigation inside the wall as a click: the URL is opened through
                // UrlOpener, click tracking is sent once, and the dialog and activity close.
                // Returning true stops the WebView from loading the URL itself; if any step
                // throws, false lets it load in place.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean external = false;
                    try {
                        new StringBuilder("SmartWall Url: ").append(url);
                        AdLogger.debug();
                        UrlOpener.open(AppWallDialog.this.activity.getApplicationContext(), url);
                        if (AppWallDialog.clickUrl == null || AppWallDialog.clickUrl.isEmpty()) {
                            decodeString(-scrambledBytes[321], -scrambledBytes[162], 244);
                            AdLogger.debug();
                        } else {
                            AppWallDialog.this.dispatchUrls(false, AppWallDialog.clickUrl);
                            AppWallDialog.clickUrl = null;
                        }
                        if (AppWallDialog.clickUrls == null || AppWallDialog.clickUrls.length <= 0) {
                            decodeString(scrambledBytes[236], -scrambledBytes[162], 118);
                            AdLogger.debug();
                        } else {
                            AppWallDialog.this.dispatchUrls(true, AppWallDialog.clickUrls);
                            AppWallDialog.clickUrls = null;
                        }
                        try {
                            AppWallDialog.this.dismiss();
                        } catch (Exception ignored) {
                        }
                        AppWallDialog.this.activity.finish();
                        external = true;
                    } catch (Exception e) {
                        AdLogger.debug("error: " + url, e);
                        external = false;
                    }
                    return external;
                }
            });
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollBarStyle(33554432);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            rl.addView(webView);
            setContentView(rl);
            webView.loadUrl(wallUrl);
        }
    }

    /**
     * Cancel and dismiss share the same teardown so either path ends the host activity.
     */
    public void onCancel(DialogInterface dialog) {
        try {
            dismiss();
        } catch (Exception e) {
        }
        this.activity.finish();
    }

    public void onDismiss(DialogInterface dialog) {
        try {
            dismiss();
        } catch (Exception e) {
        }
        this.activity.finish();
    }

    /**
     * A reply counts as success only with status 200 (0 when the field is null) and a message
     * equal to a decoded constant (empty when null). Success stores the URL fields and starts
     * AdActivity without calling the listener; any other status or message goes to
     * listener.onResponse. A JSONException calls onFailure; other exceptions are only logged.
     */
    protected static void handleServerResponse(Context context, JSONObject response, AdResponseListener listener) {
        try {
            int statusCode = response.isNull(decodeString(scrambledBytes[22], scrambledBytes[5], scrambledBytes[0] + 1)) ? 0 : response.getInt(decodeString(scrambledBytes[22], scrambledBytes[5], scrambledBytes[0] + 1));
            String msg = response.isNull(decodeString(scrambledBytes[77], scrambledBytes[23], 321)) ? "" : response.getString(decodeString(scrambledBytes[77], scrambledBytes[23], 321));
            if (statusCode == 200 && msg.equals(decodeString(scrambledBytes[1], scrambledBytes[23], scrambledBytes[23] | 144))) {
                wallUrl = response.getString(decodeString(scrambledBytes[83], scrambledBytes[42], scrambledBytes[42] | 154));
                // Both URL lists are parsed by AdUtils from the response under decoded keys.
                impressionUrls = AdUtils.parseUrls(decodeString(scrambledBytes[26], scrambledBytes[77], 290), response);
                clickUrls = AdUtils.parseUrls(decodeString(-scrambledBytes[321], scrambledBytes[15], scrambledBytes[15] | 128), response);
                AppWallDialog.impressionUrl = response.isNull(decodeString(scrambledBytes[26], scrambledBytes[5], 353)) ? "" : response.getString(decodeString(scrambledBytes[26], scrambledBytes[5], 353));
                clickUrl = response.isNull(decodeString(-scrambledBytes[321], scrambledBytes[56], 339)) ? "" : response.getString(decodeString(-scrambledBytes[321], scrambledBytes[56], 339));
                // With an empty wall URL the fields are still stored but nothing is launched or
                // reported.
                if (wallUrl != null && !wallUrl.isEmpty()) {
                    LocationPrefs.saveTimestamp(context);
                    Intent intent = new Intent(context, AdActivity.class);
                    // Flags are FLAG_ACTIVITY_NEW_TASK, needed when context is not an activity,
                    // plus CLEAR_TOP and EXCLUDE_FROM_RECENTS.
                    intent.setFlags(268435456);
                    intent.addFlags(67108864);
                    intent.addFlags(8388608);
                    intent.setAction(decodeString(scrambledBytes[241], scrambledBytes[56], 264));
                    intent.putExtra(decodeString(scrambledBytes[241], scrambledBytes[5], scrambledBytes[5] | 312), decodeString(scrambledBytes[72] - 1, scrambledBytes[83], scrambledBytes[0]));
                    try {
                        context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        AdLogger.error(AdActivity.class.getSimpleName() + decodeString(scrambledBytes[3] + 1, -scrambledBytes[47], scrambledBytes[5]));
                        return;
                    }
                }
                return;
            }
            listener.onResponse(statusCode, msg);
        } catch (JSONException e2) {
            AdLogger.warn(decodeString(scrambledBytes[6], -scrambledBytes[119], 212), e2);
            listener.onFailure();
        } catch (Exception e3) {
            AdLogger.warn(decodeString(scrambledBytes[6], scrambledBytes[7] + 1, -scrambledBytes[63]), e3);
        }
    }

    /**
     * Synchronized on the dialog instance. Test mode sends nothing. parallel=true hands all URLs
     * to one TrackingRequest thread; otherwise only urls[0] is sent, after AppWallTracker.track,
     * on a thread whose result is logged through the callback. Failures are logged, never thrown.
     */
    private synchronized void dispatchUrls(boolean parallel, final String... urls) {
        try {
            if (AdSettings.isTestMode()) {
                AdLogger.debug(decodeString(scrambledBytes[72] - 1, -scrambledBytes[4], scrambledBytes[19]));
            } else if (urls == null || urls.length == 0) {
                AdLogger.debug(decodeString(scrambledBytes[72] - 1, scrambledBytes[118], 272));
            } else {
                new StringBuilder().append(decodeString(32, scrambledBytes[41], scrambledBytes[83])).append(urls.toString());
                AdLogger.debug();
                if (parallel) {
                    new Thread(new TrackingRequest(AdUtils.getContext(), urls), decodeString(scrambledBytes[241], scrambledBytes[70], 234)).start();
                } else {
                    // onComplete is invoked directly below; the callback mainly carries the result
                    // back for logging.
                    ImageCallback<String> callback = new ImageCallback() {
                        public void onComplete() {
                            new Thread(new TrackingRequest(AdUtils.getContext(), urls[0], this), "appwall_imp").start();
                        }

                        public void onResult(Object result) {
                            AdLogger.debug("Appwall Result: " + (String) result);
                        }
                    };
                    AppWallTracker.track(this.activity);
                    callback.onComplete();
                }
            }
        } catch (Exception e) {
            AdLogger.debug(decodeString(scrambledBytes[72] - 1, scrambledBytes[12], 327), e);
        }
    }

    /**
     * Produces cnt+2 characters. The first is 117-key, and each later one is the previous value
     * minus table[index] minus 2, with index starting at start+4 and advancing by one. Each byte
     * becomes a char in the range 0 to 255, and the result is interned.
     */
    private static String decodeString(int key, int cnt, int start) {
        int length = cnt + 2;
        byte[] array = scrambledBytes;
        int index = start + 4;
        int keyval = 117 - key;
        byte[] result = new byte[length];
        int last = length - 1;
        int i = 0;
        if (array == null) {
            keyval = -index + last - 2;
            index++;
        }
        while (true) {
            result[i] = (byte) keyval;
            if (i == last) {
                return new String(result, 0).intern();
            }
            byte delta = array[index];
            i++;
            index++;
            keyval = -delta + keyval - 2;
        }
    }

    static {
        // Byte table consumed only through decodeString.
        scrambledBytes = new byte[]{112, 34, 99, 84, -31, 4, 48, 24, -75, -12, 81, -84, 11, -14, -6, 10, -11, 11, -1, 54, 10, -82, 2, 5, 2, -20, 12, 67, -67, -5, -2, 66, -75, -13, 82, -75, -7, 76, -47, -22, -15, 3, 1, -1, -16, -3, 68, -38, -5, 78, -87, 1, 4, 74, -80, -9, 7, -2, -37, 66, -75, -7, 76, -86, 13, -16, -3, 82, -79, -4, 9, -3, 53, 12, -53, -20, -11, 8, -7, -7, 5, 69, -75, 0, -9, -3, -5, 11, -1, 40, -47, -2, 1, -5, 80, -75, -7, 76, -35, -49, -2, 23, -12, -13, -2, 74, -84, 11, -16, 1, -1, -1, -7, 12, 41, 24, -24, -3, 17, -21, -3, 0, -43, 1, 4, -10, 73, -68, -5, 2, -4, -14, -1, 76, -87, 1, 4, 74, -80, -9, 7, -2, -11, 1, 4, -10, 10, -5, -5, 2, -4, -14, -1, -36, 16, -2, -4, -16, -2, 1, 4, -36, -19, 9, 4, -8, -13, -7, 87, -84, 11, -3, 68, -69, 0, -15, 76, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, 60, -49, -2, 23, -12, -13, -2, 74, -87, 1, 4, 74, -69, 0, -15, 76, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, 60, -47, -2, 1, -5, 80, -75, -7, 76, -35, -49, -2, 23, -12, -13, -2, 74, -76, -11, 2, -1, 50, 24, -17, -2, -9, 20, -13, -2, 11, -12, -6, -5, -11, 1, 4, -10, 73, -68, -5, 2, -4, -14, -1, 76, -87, 1, 4, 74, -80, -9, 7, -2, -17, -2, -9, 20, -13, -2, 9, -5, -49, -2, -9, 20, -13, -2, 74, -82, 13, -19, 15, -14, -8, 81, -80, -9, 7, -2, -6, -5, 15, -5, -5, 2, -4, -14, -1, -38, -5, 12, -5, 2, -4, -14, -1, 76, -87, 1, 4, 74, -80, -9, 7, -2, -5, -18, -7, 7, 9, 6, -16, -2, 16, -8, 0, -49, -2, -9, 20, -13, -2, 74, -71, -15, -2, 1, -5, -11, 1, 4, -10, 10, -24, 1, 4, -49, -2, -9, 20, -13, -2, -6, -5, -7, 1, 4};
        cipherSeed = 142;
    }
}
