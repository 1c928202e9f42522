/*
 * Hosts the group page: on the first resume it creates a GroupDetailFragment with this screen's
 * own arguments and pushes it onto the fragment stack.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class GroupDetailActivity extends BackDelegatingFragment {

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstResume()) {
            GroupDetailFragment fragment = new GroupDetailFragment();
            fragment.setArguments(this.getArguments());
            pushFragmentToStack(fragment, false);
        }
    }
}
