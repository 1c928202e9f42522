/*
 * Consumes every back press: it lets the top child fragment run its back hook, then pops this
 * navigation stack to its root and reports the event as handled.
 */
package orion.app.ui.common;

import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;

public class BackDelegatingFragment extends NavigationFragment {
    @Override
    public boolean isInterceptingBack() {
        BaseFragment topFragment = getTopFragment();
        if (topFragment != null)
            topFragment.isInterceptingBack();
        popToRoot(false);
        return true;
    }
}
