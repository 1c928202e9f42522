/*
 * Keeps only notifications whose object type is MusicVideo and whose action is push, compared
 * without case, before the superclass shows them.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.List;

public class PushMusicVideoListFragment extends UserNotificationFragment {

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataLoaded(List data) {

        // Keep only pushed music video notifications.
        List<Notification2> filtered = new ArrayList<Notification2>();
        // A null list reaches the superclass as an empty list.
        if (data != null) {
            for (Object o : data) {
                if (o instanceof Notification2) {
                    Notification2 notification = (Notification2) o;
                    if ("MusicVideo".equalsIgnoreCase(notification.objectType)
                            && "push".equalsIgnoreCase(notification.action)) {
                        filtered.add(notification);
                    }
                }
            }
        }
        super.onDataLoaded(filtered);
    }
}
