/*
 * Timeline adapter that shows the post-status input row only to premium users, and only when the
 * header mode is 1.
 */
package app.player.ui;

import android.content.Context;

public class ProfileTimelineListAdapter extends TimelineListAdapter {

    public ProfileTimelineListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasPostStatusInput() {
        final UserSession session = UserSession.getInstance();
        return session.isPremiumUser() && this.viewType == 1;
    }
}
