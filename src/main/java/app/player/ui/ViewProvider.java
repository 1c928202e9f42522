/*
 * Supplies a PostApi over ViewApi whose parse maps each reply into a ViewEntry through ViewMapper.
 */
package app.player.ui;

import java.util.Map;

public class ViewProvider extends ApiProviderBase {
    public ViewProvider(EncryptedStorage encryptedStorage) {
        super(encryptedStorage);
    }

    @Override
    public PostApi getApi() {
        return new PostApiBase<ViewApi>(api, ViewApi.class) {
            @Override
            public Post parse(Map response) {
                return mapEntity(response);
            }

            public ViewEntry mapEntity(Map response) {
                ViewEntry entry = new ViewEntry();
                // A null map yields an entry holding only defaults, not null.
                if (response != null) {
                    ViewMapper.populate(response, entry);
                }

                return entry;
            }
        };
    }
}
