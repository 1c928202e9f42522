/*
 * Blurs a bitmap with a box blur in two passes over its ARGB pixels: a horizontal pass writes from
 * pixels into out, then a vertical pass writes back into pixels. This separable pair gives the
 * same result as averaging a square window, with less work.
 */
package orion.lib.musicplayercore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, used for the blurred widget background.
 */
public class BlurHelper {

    /**
     * Returns a blurred copy; radius is in pixels. A null bitmap gives null.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        // Also returns the very same bitmap, not a copy, when the radius is below 1.
        if (source == null || radius < 1) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The two arrays swap roles between passes, so the finished pixels end up in pixels again.
        boxPass(pixels, out, w, h, radius, true);
        boxPass(out, pixels, w, h, radius, false);
        // The result is always ARGB_8888, whatever the source bitmap's config.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Each output pixel is the per-channel average of the pixels within r of it along one row
     * (horizontal) or one column. A window that reaches past an edge is clipped, not padded: with
     * r = 1, index 0 averages indexes 0 and 1, so n = 2.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                // n counts the pixels actually in the window, so averages near the edges are not
                // darkened.
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit of the pixel
                    // is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division rounds each channel down, and each average fits back into its 8
                // bits.
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
