/*
 * Builds tinted icon drawables from color resources and wires ImageViews to swap icons while
 * touched. The state helpers pick one of three colors by IconState. The tinted variants use
 * DrawableTinter's mutating path, and the "plain" variants use the non-mutating one. The bind
 * methods build both drawables once and set the resting icon. They then install a listener that
 * switches icons on every touch event and returns false, so the view's own touch and click
 * handling still runs.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.musyapp.R;

public class TabIcons {

    public static Drawable selectedIcon(Context context, int i) {
        return tintedIcon(context, i, R.color.tab_text_selected_color);
    }

    public static Drawable tabIcon(Context context, int i) {
        return tintedIcon(context, i, R.color.tab_text_color);
    }

    public static Drawable highlightedIcon(Context context, int i) {
        return iconForState(context, i, IconState.HIGHLIGHTED);
    }

    public static Drawable normalIcon(Context context, int i) {
        return iconForState(context, i, IconState.NORMAL);
    }

    public static Drawable accentIcon(Context context, int i) {
        return tintedIcon(context, i, R.color.color4);
    }

    public static Drawable disabledIcon(Context context, int i) {
        return iconForState(context, i, IconState.DISABLE);
    }

    public static Drawable plainNormalIcon(Context context, int i) {
        return plainIconForState(context, i, IconState.NORMAL);
    }

    public static Drawable plainAccentIcon(Context context, int i) {
        return plainTintedIcon(context, i, R.color.color4);
    }

    /**
     * Each call returns an independent drawable whose tint does not spread to other users of the
     * resource.
     */
    public static Drawable tintedIcon(Context context, int i, int i2) {
        return DrawableTinter.tintMutatedByColorRes(context, i, i2);
    }

    /**
     * Shares the resource's drawable state, so tinting here can change other drawables loaded from
     * the same id.
     */
    public static Drawable plainTintedIcon(Context context, int i, int i2) {
        return DrawableTinter.tintByColorRes(context, i, i2);
    }

    public static void bindHighlightOnTouch(final Context context, final ImageView imageView, int i) {
        // The listener captures both drawables, so a touch only swaps references and loads no
        // resources. Either drawable may be null if tinting failed, and setImageDrawable(null)
        // clears the image.
        final Drawable highlightedIcon = highlightedIcon(context, i);
        final Drawable normalIcon = normalIcon(context, i);
        imageView.setImageDrawable(normalIcon);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down, move, pointer-down and hover-enter show the highlighted icon
                switch (motionEvent.getAction()) {
                    case 0:
                    case 2:
                    case 5:
                    case 9:
                        imageView.setImageDrawable(highlightedIcon);
                        break;
                    // Every other action, such as up or cancel, restores the normal icon.
                    default:
                        imageView.setImageDrawable(normalIcon);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Works like bindHighlightOnTouch, but the resting icon uses the dark-theme normal color
     * instead of the NORMAL state color.
     */
    public static void bindHighlightOnTouchDark(final Context context, final ImageView imageView, int i) {
        final Drawable highlightedIcon = highlightedIcon(context, i);
        final Drawable tintedIcon = tintedIcon(context, i, R.color.normal_color_in_dark_theme);
        imageView.setImageDrawable(tintedIcon);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case 0:
                    case 2:
                    case 5:
                    case 9:
                        imageView.setImageDrawable(highlightedIcon);
                        break;
                    default:
                        imageView.setImageDrawable(tintedIcon);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * When z is true, the icon rests highlighted and shows the normal icon while pressed. z2 picks
     * the dark-theme color for the normal icon. Both flags are fixed at bind time, so a toggle
     * change needs a new bind call.
     */
    public static void bindToggledTouch(final Context context, final ImageView imageView, final int i, final boolean z, boolean z2) {
        final Drawable highlightedIcon = highlightedIcon(context, i);
        final Drawable normalIcon = z2 ? tintedIcon(context, i, R.color.normal_color_in_dark_theme) : normalIcon(context, i);
        imageView.setImageDrawable(z ? highlightedIcon : normalIcon);
        // When toggled on, the two icons swap roles while pressed
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case 0:
                    case 2:
                    case 5:
                    case 9:
                        imageView.setImageDrawable(z ? normalIcon : highlightedIcon);
                        break;
                    default:
                        imageView.setImageDrawable(z ? highlightedIcon : normalIcon);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Resolves the state color before tinting: HIGHLIGHTED uses color18, NORMAL uses color17, and
     * DISABLE or a null state uses color16. getResources() runs here, before DrawableTinter's null
     * check, so a null context throws.
     */
    private static Drawable iconForState(Context context, int i, IconState iconState) {
        return DrawableTinter.tintMutated(context, i, iconState == IconState.HIGHLIGHTED ? context.getResources().getColor(R.color.color18) : iconState == IconState.NORMAL ? context.getResources().getColor(R.color.color17) : context.getResources().getColor(R.color.color16));
    }

    /**
     * Uses the same color choice as iconForState, but through the non-mutating tint.
     */
    private static Drawable plainIconForState(Context context, int i, IconState iconState) {
        return DrawableTinter.tint(context, i, iconState == IconState.HIGHLIGHTED ? context.getResources().getColor(R.color.color18) : iconState == IconState.NORMAL ? context.getResources().getColor(R.color.color17) : context.getResources().getColor(R.color.color16));
    }
}
