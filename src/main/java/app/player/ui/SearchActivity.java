/*
 * Hosts search by starting SearchFragment with this fragment's own arguments, but only when
 * isFirstResume reports true after activity creation.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class SearchActivity extends BackDelegatingFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstResume()) {
            startFragment(SearchFragment.class, getArguments(), false);
        }
    }
}
