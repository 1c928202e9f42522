/*
 * Chooses the first screen of group creation, only on the first resume: the name and privacy step
 * when the app serves a single artist, otherwise an artist picker, passing this fragment's
 * arguments on to either one.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class CreateGroupRouterFragment extends BackDelegatingFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstResume()) {
            if (AppConfig.getInstance().isSingleArtistApp()) {
                startFragment(CreateGroupStep1Fragment.class, getArguments(), false);
            } else {
                startFragment(SelectArtistListFragment.class, getArguments(), false);
            }
        }
    }
}
