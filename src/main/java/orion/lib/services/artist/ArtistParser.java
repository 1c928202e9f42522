/*
 * Copies the base Post fields through PostMapper, then the name and the "f_avatar" and "f_cover"
 * URLs, from a response map into an ArtistEntry; related is left untouched.
 */
package orion.lib.services.artist;

import app.player.ui.MapUtils;
import app.player.ui.PostMapper;

import java.util.Map;

public class ArtistParser {

    public static void fillArtist(Map item, ArtistEntry entry) {

        PostMapper.fillPost(item, entry);

        entry.name = MapUtils.getString(item, "name");
        entry.avatarUrl = MapUtils.getString(item, "f_avatar");
        entry.coverUrl = MapUtils.getString(item, "f_cover");
    }
}
