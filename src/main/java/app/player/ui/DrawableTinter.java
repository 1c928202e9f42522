/*
 * Loads a drawable resource and recolors it with an SRC_IN color filter, so the given color fills
 * the drawable's own shape. The "Mutated" variants call mutate() first, while the others filter
 * the drawable that Resources returns. The ByColorRes variants resolve a color resource id to a
 * color and delegate to those two. Every method returns null on a null context, and logs and
 * returns null on a missing resource or any other throwable.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableTinter {

    public static Drawable tintMutated(Context context, int i, int i2) {

        try {
            if (context != null) {
                // mutate() gives this drawable its own state, so the filter does not reach other
                // drawables loaded from the same resource.
                Drawable drawable = context.getResources().getDrawable(i).mutate();
                drawable.clearColorFilter();
                drawable.setColorFilter(i2, PorterDuff.Mode.SRC_IN);
                return drawable;
            }
        }catch (Resources.NotFoundException e) {
            Logger.d("Drawable resource Id not found");
        }catch (Throwable th) {
            Logger.d("apply theme exception:"+th);
        }
        return null;
    }

    public static Drawable tint(Context context, int i, int i2) {

        try {
            if (context != null) {
                // Without mutate(), the filter set here can also show on other drawables that
                // share this resource's state.
                Drawable drawable = context.getResources().getDrawable(i);
                drawable.clearColorFilter();
                drawable.setColorFilter(i2, PorterDuff.Mode.SRC_IN);
                return drawable;
            }
        }catch (Resources.NotFoundException e) {
            Logger.d("Drawable resource Id not found");
        }catch (Throwable th) {
            Logger.d("apply theme exception:"+th);
        }
        return null;
    }

    public static Drawable tintMutatedByColorRes(Context context, int i, int i2) {

        Drawable drawable = null;
        try {
            if (context != null) {
                drawable = tintMutated(context, i, context.getResources().getColor(i2));
            }
        }catch (Resources.NotFoundException e) {
            Logger.d("Drawable resource Id not found");
        }catch (Throwable th) {
            Logger.d("apply theme exception:"+th);
        }
        return drawable;
    }

    public static Drawable tintByColorRes(Context context, int i, int i2) {

        Drawable drawable = null;
        try {
            if (context != null) {
                drawable = tint(context, i, context.getResources().getColor(i2));
            }
        }catch (Resources.NotFoundException e) {
            Logger.d("Drawable resource Id not found");
        }catch (Throwable th) {
            Logger.d("apply theme exception:"+th);
        }
        return drawable;
    }

}
