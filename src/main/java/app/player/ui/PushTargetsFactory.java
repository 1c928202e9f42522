/*
 * Supplies a PostApi bound to the push targets resource, whose parser maps each response item to a
 * SavedSearch through SavedSearchMapper.
 */
package app.player.ui;

import java.util.Map;

public class PushTargetsFactory extends ApiProviderBase{
    public PushTargetsFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new PostApiBase<SongsResource>(api, PushTargetsResource.class) {
            @Override
            public Post parse(Map item) {
                return parseSavedSearch(item);
            }

            public SavedSearch parseSavedSearch(Map map) {
                SavedSearch entry = new SavedSearch();
                // A null map yields an empty SavedSearch, never null.
                if (null != map) {
                	SavedSearchMapper.populate(map, entry);
                }
                return entry;
            }
        };
    }
}
