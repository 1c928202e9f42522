/*
 * Extends the support SwipeRefreshLayout with a single setter that turns the pull-to-refresh
 * gesture off or back on.
 */
package orion.lib.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support SwipeRefreshLayout whose pull-to-refresh gesture can be switched off.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableSwipeRefresh(boolean disable) {
        // A disabled SwipeRefreshLayout ignores the pull gesture, so true stops refreshes and
        // false allows them again.
        setEnabled(!disable);
    }
}
