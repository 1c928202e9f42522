/*
 * Starts the share flow on first resume, opening the timeline composer in a single-artist app and
 * the artist picker otherwise, with this fragment's arguments either way.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class ShareRouterFragment extends BackDelegatingFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (isFirstResume()) {
            if (AppConfig.getInstance().isSingleArtistApp()) {
                startFragment(ShareToTimelineFragment2.class, getArguments(), false);
            } else {
                startFragment(SelectArtistForResultFragment.class, getArguments(), false);
            }
		}
	}
}
