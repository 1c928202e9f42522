/*
 * Supplies the album API: getApi wraps the shared api in a PostApiBase bound to AlbumQuery, whose
 * parse turns each response map into an AlbumEntry through AlbumParser.
 */
package orion.lib.services.album;

import app.player.ui.ApiProviderBase;
import app.player.ui.EncryptedStorage;
import app.player.ui.Post;
import app.player.ui.PostApi;
import app.player.ui.PostApiBase;

import java.util.Map;

public class AlbumFactory extends ApiProviderBase {

    public AlbumFactory(EncryptedStorage encryptedStorage) { super(encryptedStorage); }

    @Override
    public PostApi getApi() {
        return new PostApiBase<AlbumQuery>(api, AlbumQuery.class) {
            @Override
            public Post parse(Map map) { return buildEntry(map); }
            // A null map still yields a blank AlbumEntry rather than null.
            public AlbumEntry buildEntry(Map map) {
                AlbumEntry target = new AlbumEntry();
                if (map != null) {
                    AlbumParser.fillAlbum(map, target);
                }
                return target;
            }
        };
    }
}
