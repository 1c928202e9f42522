/*
 * Hosts the notification list: once the activity exists, and only when isFirstResume() is true, it
 * starts UserNotificationFragment with this fragment's own arguments.
 */
package app.player.ui;

import android.os.Bundle;

import orion.app.ui.common.BackDelegatingFragment;

public class UserNotificationContainerFragment extends BackDelegatingFragment {
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstResume()) {
            startFragment(UserNotificationFragment.class, getArguments(), false);
        }
    }
}
