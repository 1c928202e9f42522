/*
 * Client for NotificationApi that maps reply maps to Notification2 through NotificationMapper and
 * passes the three notification actions straight to the model.
 */
package app.player.ui;

import java.util.Map;

public class NotificationClient extends PostApiBase<NotificationApi> {

    public NotificationClient(EncryptedStorage encryptedStorage) {
        super(encryptedStorage, NotificationApi.class);
    }

    @Override
    public Post parse(Map response) {
        return mapEntity(response);
    }

    public Notification2 mapEntity(Map response) {
        Notification2 entry = new Notification2();

        // A null map gives an empty Notification2, never null.
        if (response != null) {
            NotificationMapper.populate(response, entry);
        }

        return entry;
    }

    public void markRead(String notificationId, final ItemCallback callback) {
        model.markRead(notificationId, callback);
    }

    public void markAllSeen(final ItemCallback callback) {
        model.markAllSeen(callback);
    }

    /**
     * The callback is raw here; NotificationApi.countUnseen hands it a PostWithCount on success.
     */
    public void countUnseen(String objectId, final ItemCallback callback) {
        model.countUnseen(objectId, callback);
    }

}
