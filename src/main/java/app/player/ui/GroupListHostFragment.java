/*
 * Hosts GroupListFragment. On the first resume it starts the list with the host's own arguments,
 * and it skips this on later calls.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

/**
 * Hosts the group list fragment.
 */
public class GroupListHostFragment extends BackDelegatingFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstResume()) {
            startFragment(GroupListFragment.class, getArguments(), false);
        }
    }
}
