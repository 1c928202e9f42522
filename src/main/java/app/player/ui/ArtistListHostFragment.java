/*
 * Starts an ArtistListFragment with this host's arguments, only on first resume, so recreation
 * does not start another one.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class ArtistListHostFragment extends BackDelegatingFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstResume()) {
            startFragment(ArtistListFragment.class, getArguments(), false);
        }
    }
}
