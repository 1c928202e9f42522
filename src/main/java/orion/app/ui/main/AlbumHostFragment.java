/*
 * Hosts a child fragment stack for albums that starts with the album list and can switch between
 * two album layouts.
 */
package orion.app.ui.main;

import android.os.Bundle;

import app.player.ui.AlbumSongsFragment;
import app.player.ui.AlbumsFragment;
import orion.app.ui.common.BackDelegatingFragment;
import orion.lib.core.BaseFragment;

/**
 * Album host outside the tabs: starts the album list and swaps it with the albums-with-songs
 * layout on each toggle.
 */
public class AlbumHostFragment extends BackDelegatingFragment {
    private boolean layoutToggled = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on the first resume, so a recreated view does not push a second list over the
        // restored one.
        if (isFirstResume()) {
            startFragment(AlbumsFragment.class, getArguments(), false);
        }
    }

    public void toggleLayout() {
        // Each call flips the flag, pops the current top screen and starts the other layout, so
        // the stack keeps one screen: the first call shows AlbumSongsFragment, the next one
        // AlbumsFragment again.
        layoutToggled = !layoutToggled;
        BaseFragment current = getTopFragment();
        if (current != null) {
            popChildFragment(current);
        }
        startFragment(layoutToggled ? AlbumSongsFragment.class : AlbumsFragment.class);
    }
}
