/*
 * On first resume only, opens SharePushFragment with this fragment's own arguments.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class ShareContainerFragment extends BackDelegatingFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (isFirstResume()) {
			startFragment(SharePushFragment.class, getArguments(), false);
		}
	}
}
