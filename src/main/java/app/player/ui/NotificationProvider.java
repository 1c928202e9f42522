/*
 * Provides a NotificationClient whose parse and mapEntity are overridden with the same
 * NotificationMapper mapping, so a null map still yields an empty Notification2.
 */
package app.player.ui;

import java.util.Map;

public class NotificationProvider extends ApiProviderBase {

	public NotificationProvider(EncryptedStorage encryptedStorage) {
		super(encryptedStorage);
	}

	@Override
	public PostApi getApi() {
		return new NotificationClient(this.api) {

			@Override
			public Post parse(Map response) {
				return mapEntity(response);
			}

            @Override
            public Notification2 mapEntity(Map response) {
                Notification2 entry = new Notification2();
				if (response != null) {
                    NotificationMapper.populate(response, entry);
				}

				return entry;
			}

		};
	};

}
