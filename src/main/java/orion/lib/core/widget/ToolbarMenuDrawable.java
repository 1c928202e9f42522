/*
 * Keeps a MaterialMenuDrawable as the navigation icon of the toolbar whose view id the subclass
 * returns. Whether the icon is shown is remembered in arrowEnabled, and restoreState applies it
 * again to the toolbar. The icon's state is saved by its enum name in saveState and read back with
 * valueOf in restoreState.
 */
package orion.lib.core.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;

/**
 * The toolbar's navigation icon (burger or arrow); subclasses name the toolbar's view id. The icon
 * state survives recreation through saveState and restoreState.
 */
public abstract class ToolbarMenuDrawable {

    private static final String STATE_KEY = "ToolbarMenuDrawable.iconState";

    private final Activity activity;
    private final MaterialMenuDrawable drawable;
    /**
     * The last value given to setArrowEnabled, which restoreState applies again.
     */
    private boolean arrowEnabled;

    public ToolbarMenuDrawable(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        this.activity = activity;
        this.drawable = new MaterialMenuDrawable(activity, color, stroke);
        // Looks up the toolbar at once, so the activity should already hold its content view; with
        // no toolbar found nothing is shown.
        setArrowEnabled(true);
    }

    public abstract int getToolbarId();

    public void setIconState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    /**
     * Shows the icon on the toolbar, or hides it.
     */
    public void setArrowEnabled(boolean enabled) {
        arrowEnabled = enabled;
        Toolbar toolbar = (Toolbar) activity.findViewById(getToolbarId());
        if (toolbar != null) {
            // Setting a null navigation icon removes it from the toolbar.
            toolbar.setNavigationIcon(enabled ? drawable : null);
        }
    }

    public Drawable getNavigationIcon() {
        return drawable;
    }

    public void saveState(Bundle outState) {
        // Stores the enum constant's name; restoreState turns it back with valueOf.
        outState.putString(STATE_KEY, drawable.getIconState().name());
    }

    public void restoreState(Bundle savedState) {
        // With no saved bundle or no saved key, the drawable keeps its current state.
        if (savedState != null && savedState.getString(STATE_KEY) != null) {
            drawable.setIconState(MaterialMenuDrawable.IconState.valueOf(savedState.getString(STATE_KEY)));
        }
        // Attaches the icon again, because after recreation the toolbar may not have it yet.
        setArrowEnabled(arrowEnabled);
    }
}
