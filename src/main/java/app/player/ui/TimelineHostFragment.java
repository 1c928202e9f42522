/*
 * Hosts the timeline by pushing one TimelineFragment2, given this fragment's own arguments, onto
 * its stack when isFirstResume holds, so a later onActivityCreated does not add a second one.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class TimelineHostFragment extends BackDelegatingFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstResume()) {
            TimelineFragment2 fragment = new TimelineFragment2();
            fragment.setArguments(getArguments());
            pushFragmentToStack(fragment, false);
        }
    }
}
