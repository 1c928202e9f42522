/*
 * Supplies the artist API: getApi wraps the shared api in a PostApiBase bound to ArtistQuery,
 * whose parse builds each ArtistEntry from a response map through ArtistParser.
 */
package orion.lib.services.artist;

import app.player.ui.ApiProviderBase;
import app.player.ui.EncryptedStorage;
import app.player.ui.Post;
import app.player.ui.PostApi;
import app.player.ui.PostApiBase;

import java.util.Map;

public class ArtistFactory extends ApiProviderBase {

    public ArtistFactory(EncryptedStorage encryptedStorage) { super(encryptedStorage); }

    @Override
    public PostApi getApi() {
        return new PostApiBase<ArtistQuery>(api, ArtistQuery.class) {
            @Override
            public Post parse(Map map) { return buildEntry(map); }
            // A null map still yields a blank ArtistEntry rather than null.
            public ArtistEntry buildEntry(Map map) {
                ArtistEntry target = new ArtistEntry();
                if (map != null) {
                    ArtistParser.fillArtist(map, target);
                }
                return target;
            }
        };
    }
}
