/*
 * Container fragment that starts ArtistListFragment2 with its own arguments, only when
 * isFirstResume reports the first pass.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class ArtistListHostFragment2 extends BackDelegatingFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstResume()) {
            startFragment(ArtistListFragment2.class, getArguments(), false);
        }
    }
}
