/*
 * Supplies a SongsClient as the songs PostApi. Its anonymous subclass overrides parse and
 * parseSong with the same steps SongsClient uses, turning each map into a SongEntry through
 * SongMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.song.model.SongEntry;

public class SongsServiceFactory extends ApiProviderBase {

    public SongsServiceFactory(EncryptedStorage storage) {
        super(storage);
    }

    @Override
    public PostApi getApi() {
        return new SongsClient(api) {
            @Override
            public Post parse(Map item) {
                return parseSong(item);
            }

            @Override
            public SongEntry parseSong(Map map) {
                SongEntry entry = new SongEntry();
                // A null map yields an empty SongEntry.
                if (null != map) {
                    SongMapper.fillSong(map, entry);
                }
                return entry;
            }
        };
    }
}
