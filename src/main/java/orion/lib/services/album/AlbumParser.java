/*
 * Copies an album response map into an AlbumEntry: base Post fields first through PostMapper, then
 * title, artist and cover, then each nested song mapped by SongMapper.
 */
package orion.lib.services.album;

import app.player.ui.CollectionUtils;
import app.player.ui.MapUtils;
import app.player.ui.PostMapper;
import app.player.ui.SongMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.song.model.SongEntry;

public class AlbumParser {

    public static void fillAlbum(Map item, AlbumEntry entry) {

        PostMapper.fillPost(item, entry);

        entry.title = MapUtils.getString(item, "title");
        entry.artistName = MapUtils.getString(item, "artistName");
        entry.coverUrl = MapUtils.getString(item, "f_cover");

        // songs is always replaced with a new list, which stays empty when the "songs" key is
        // missing or empty; each element is cast to a Map.
        List<SongEntry> songs = new ArrayList<>();
        List targetList = MapUtils.getList(item, "songs");
        if (!CollectionUtils.isEmpty(targetList)) {
            for (Map targetEntry : (List<Map>) targetList) {
                SongEntry se = new SongEntry();
                SongMapper.fillSong(targetEntry, se);
                songs.add(se);
            }
        }
        entry.songs = songs;
    }
}
