/*
 * Gives layouts an app-package name for the support ViewPager, adding no behaviour of its own.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager, as used in the app's layouts.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
