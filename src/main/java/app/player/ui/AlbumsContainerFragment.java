/*
 * Starts AlbumsFragment as its first child with the container's own arguments, only when
 * isFirstResume reports the first resume.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class AlbumsContainerFragment extends BackDelegatingFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstResume()) {
            startFragment(AlbumsFragment.class, getArguments(), false);
        }
    }
}
