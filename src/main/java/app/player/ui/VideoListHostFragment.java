/*
 * Container fragment that starts MusicVideoListFragment3 with its own arguments, only when
 * isFirstResume reports the first pass.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class VideoListHostFragment extends BackDelegatingFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isFirstResume()) {
			startFragment(MusicVideoListFragment3.class, getArguments(), false);
		}
	}
	
}
