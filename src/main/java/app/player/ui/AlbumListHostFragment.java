/*
 * Container that, on its first resume, starts AlbumListFragment with its own arguments passed
 * through.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class AlbumListHostFragment extends BackDelegatingFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isFirstResume()) {
			startFragment(AlbumListFragment.class, getArguments(), false);
		}
	}
}
