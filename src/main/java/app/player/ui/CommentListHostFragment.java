/*
 * Starts a CommentListFragment with this host's arguments, only on first resume, so recreation
 * does not start another one.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class CommentListHostFragment extends BackDelegatingFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstResume()) {
            startFragment(CommentListFragment.class, getArguments(), false);
        }
    }
}
