/*
 * Hosts SelectGroupFragment. On the first resume it starts the selection list with the host's own
 * arguments, which onGroupSelected later forwards to the share screen.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

/**
 * Hosts the group selection fragment.
 */
public class SelectGroupHostFragment extends BackDelegatingFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstResume()) {
            startFragment(SelectGroupFragment.class, getArguments(), false);
        }
    }
}
