/*
 * Picks the first screen of the main navigation stack once, from the app config, and lets the
 * video list's layout be switched later.
 */
package orion.app.ui.main;

import android.os.Bundle;

import app.player.ui.AppConfig;
import app.player.ui.MusicVideoListFragment2;
import app.player.ui.MusicVideoListFragment3;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;

/**
 * The main screen's host: a stack whose root is the live video list in the BongDa layout (its side
 * menu swaps the stack's content) and the sections' tabs otherwise.
 */
public class MainFragment extends NavigationFragment {
    private boolean layoutToggled = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded so that recreating the view does not push another root screen.
        if (isFirstResume()) {
            if (AppConfig.getInstance().isBongDaLayout()) {
                startFragment(MusicVideoListFragment2.class, getArguments(), false);
            } else {
                startFragment(MainContainerFragment.class, getArguments(), false);
            }
        }
    }

    /**
     * Swaps the video list between its two layouts.
     */
    public void toggleLayout() {
        // Flips the flag, pops the top screen and starts the other video list, so the first call
        // shows MusicVideoListFragment3 and the next MusicVideoListFragment2; the flag is kept
        // only in this instance.
        layoutToggled = !layoutToggled;
        BaseFragment current = getTopFragment();
        if (current != null) {
            popChildFragment(current);
        }
        startFragment(layoutToggled ? MusicVideoListFragment3.class : MusicVideoListFragment2.class);
    }
}
