/*
 * Abstract base for an ad banner hosted in a FrameLayout: subclasses supply loading, response
 * handling, showing, hiding and sizing, while this class holds the shared settings. Each of the
 * three setters checks a string against a small set of allowed values. If the string matches none,
 * the setter logs a warning and falls back to a default. createAnimation then turns the stored
 * animation type into an Android Animation for hiding or showing. Every literal is rebuilt at run
 * time by decode from one byte table.
 */
package com.galbeto.config;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

abstract class BannerView extends FrameLayout {
    private static final byte[] stringData = {107, 66, 25, -12, 1, -2, 0, 15, -19, 4, 9, 6, -5, 9, -14, 8, 1, -5, 8, -4, 12, -6, 2, 1, -2, -10, -37, -8, 21, -11, 3, 5, 68, -65, -13, 5, -4, 12, -19, 11, -6, 1, 78, -84, -5, 9, 11, 43, 26, -5, -6, 15, -13, -1, -1, 11, -11, 11, 8, -11, 5, -1, 17, -5, -11, -8, 9, -5, 2, 3, -5, 9, 8, 1, -5, -12, 8, 14, -19, 13, 2, -17, 19, -13, 7, -5, 7, 5, -3, -1, -18, -15, 0, 11, -5, 7, 71, -66, 1, -13, 0, 9, -13, 82, -84, -5, 9, 11, 43, 26, 7, -1, -14, 21, -21, 5, 16, -19, 9, 2, -1, -12, -5, 13, -15, 0, 15, -3, -37, -8, 21, -11, 3, 5, 68, -80, 4, 11, -2, -2, -8, 8, -9, -6, 84, -84, -5, 9, 11, 69, -70, -9, -3, 82, -82, 9, 6, -5, 72, -77, 8, 1, -5, 8, 39, 26, 1, -20, -37, -8, 21, -11, 3, 5, 68, -66, 1, -13, 0, 9, -13, 82, -84, -5, 9, 11, 43, 26};
    private static int decodeSeed = 149;

    /**
     * Stays null until setBannerAnimation is called, and while it is null createAnimation returns
     * null.
     */
    protected String animationType;
    /**
     * Starts at the same default that setPlacementType falls back to for an unknown value.
     */
    protected String placementType = decode(33, stringData[39], 62);

    /**
     * This listener and adsEnabled are read from AdSettings once per instance, when the field
     * initializers run in the constructor, so later changes in AdSettings do not reach an existing
     * banner.
     */
    protected SmartWallListener controller = com.galbeto.config.AdSettings.getSmartWallListener();
    protected String bannerType = decode(32, stringData[39], 117);
    protected boolean paused = false;
    protected boolean adsEnabled = com.galbeto.config.AdSettings.isAdsEnabled();

    public BannerView(Activity activity) {
        super(activity);
    }

    protected abstract void load() throws Exception;

    protected abstract void loadWithSize(String adUnit, int width, int height);

    protected abstract void handleResponse(JSONObject json, String fallback);

    protected abstract void show();

    protected abstract  void hide();

    protected abstract void destroy();

    protected abstract void getAd();

    protected abstract int getAdHeight();

    protected abstract int getAdWidth();

    /**
     * Two values are accepted by exact match and a third by suffix only; null or anything else is
     * logged and replaced by the first value, which createAnimation treats as the fade.
     */
    public void setBannerAnimation(String animator) {
        if (animator == null
                || (!animator.equals(decode(35, stringData[77], stringData[103]))
                && !animator.endsWith(decode(stringData[48], stringData[15], stringData[15] | 97))
                && !animator.equals(decode(31, stringData[6], stringData[6] | 55)))) {
            AdLogger.warn(decode(stringData[7], stringData[47], stringData[28]) + animator);
            this.animationType = decode(35, stringData[77], stringData[103]);
        } else {
            this.animationType = animator;
        }
    }

    /**
     * Two placements are allowed; the fallback matches the field's initial value.
     */
    public void setPlacementType(String placement) {
        if (placement == null
                || (!placement.equals(decode(33, stringData[39], 62))
                && !placement.equals(decode(stringData[48] + 1, stringData[39], stringData[39] << 2))) ) {
            AdLogger.warn(decode(stringData[6], stringData[47], stringData[47] | 80) + placement);
            this.placementType = decode(33, stringData[39], 62);

        } else {
            this.placementType = placement;

        }
    }

    /**
     * Works like the other setters but also logs accepted values at info level; three types are
     * allowed, and the fallback matches the field's initial value.
     */
    public void setBannerType(String type) {
        if (type == null
                || (!type.equals(decode(32, stringData[39], 117))
                && !type.equals(decode(23, stringData[84], stringData[32] - 1))
                && !type.equals(decode(29, stringData[22], stringData[31])))) {
            AdLogger.warn(decode(-stringData[90], stringData[47], 163) + type);
            this.bannerType = decode(32, stringData[39], 117);
        } else {
            AdLogger.info(decode(-stringData[90], 33, stringData[144] + 1) + type);
            this.bannerType = type;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * A true argument builds the exit animation: a fade from opaque to clear over 700 ms, or a
     * slide out toward the right or the bottom. False builds the matching entrance: a fade in over
     * 1200 ms, or a slide in from the left or the top. Only an exact match of animationType picks
     * a branch, so a null value or one accepted by suffix alone yields null.
     */
    protected Animation createAnimation(boolean b) {
        Animation animation = null;
        if (b) {
            if (this.animationType != null
                    && this.animationType.equals(decode(35, stringData[77], stringData[103]))) {
                animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(700L);
            } else if (this.animationType != null
                    && this.animationType.equals(decode(stringData[48], stringData[15], stringData[15] | 97))){
                // Type 2 is Animation.RELATIVE_TO_PARENT, so an end X of 1.0 moves the view one
                // full parent width to the right, off screen.
                animation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
                animation.setDuration(900L);
                animation.setInterpolator(new AccelerateInterpolator());
            } else if (this.animationType != null
                    && this.animationType.equals(decode(31, stringData[6], stringData[6] | 55))) {
                // Same units, moving the view one parent height downward.
                animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, 1.0F);
                animation.setDuration(900L);
                animation.setInterpolator(new AccelerateInterpolator());
            }

        } else {
            if (this.animationType != null
                    && this.animationType.equals(decode(35, stringData[77], stringData[103]))) {
                animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(1200L);
            } else if (this.animationType != null
                    && this.animationType.equals(decode(stringData[48], stringData[15], stringData[15] | 97))) {
                // Starts one parent width to the left and ends at the view's own position.
                animation = new TranslateAnimation(2, -1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
                animation.setDuration(900L);
                animation.setInterpolator(new AccelerateInterpolator());
            } else if (this.animationType != null
                    && this.animationType.equals(decode(31, stringData[6], stringData[6] | 55))) {
                animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
                animation.setDuration(900L);
                animation.setInterpolator(new AccelerateInterpolator());
            }
        }

        return animation;
    }

    /**
     * A single completion hook; nothing in this class calls it.
     */
    interface Callback {
        void onComplete();
    }

    // Rebuilds an encoded string from the deltas stored in stringData.
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        byte[] data = stringData;
        int outIndex = -1;
        // The index is raised before each read, so the first delta used sits at offsetKey + 5.
        int dataIndex = offsetKey + 4;
        // For example, lengthKey 33 gives a 6-byte result and lengthKey 23 gives a 16-byte one.
        int length = 39 - lengthKey;
        // The first byte is 116 - valueKey; each later byte is the previous value minus the next
        // table entry.
        int value = 116 - valueKey;
        byte[] out = new byte[length];
        int lastIndex = length - 1;
        if (data == null) {
            value = dataIndex + -value;
        }
        while (true) {
            outIndex++;
            out[outIndex] = (byte) value;
            dataIndex++;
            if (outIndex == lastIndex) {
                // The hibyte constructor sets each char's high byte to 0, so every byte maps to
                // one char in 0..255; interning makes equal decoded literals share one instance.
                return new String(out, 0).intern();
            }
            value += -data[dataIndex];
        }
    }
}
