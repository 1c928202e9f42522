/*
 * Stand-in for material-menu's com.balysv.materialmenu.MaterialMenuDrawable, which no registry
 * serves any more: a navigation icon drawn as a burger (three bars) or a back arrow, in one colour
 * and stroke width. Only the members the app uses.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        /**
         * Only BURGER and ARROW exist in this stub, unlike material-menu, whose IconState also has
         * X and CHECK.
         */
        BURGER, ARROW
    }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        final int strokeWidth;

        Stroke(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.strokeWidth * density);
    }

    public void setIconState(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        float size = SIZE_DP * density;
        float left = getBounds().left + size * 0.2f;
        float right = getBounds().left + size * 0.8f;
        float top = getBounds().top;
        float middle = top + size / 2;
        if (iconState == IconState.ARROW) {
            canvas.drawLine(left, middle, right, middle, paint);
            canvas.drawLine(left, middle, left + size * 0.3f, middle - size * 0.3f, paint);
            canvas.drawLine(left, middle, left + size * 0.3f, middle + size * 0.3f, paint);
        } else {
            canvas.drawLine(left, middle - size * 0.25f, right, middle - size * 0.25f, paint);
            canvas.drawLine(left, middle, right, middle, paint);
            canvas.drawLine(left, middle + size * 0.25f, right, middle + size * 0.25f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
