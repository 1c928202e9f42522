/*
 * Fills a PlaylistItemEntry and, for Song or MusicVideo types, maps its nested obj map into the
 * matching entry type.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;
import orion.lib.services.song.model.SongEntry;

public class PlaylistItemMapper {
	public static void populate(Map response, PlaylistItemEntry mapping) {
		PostMapper.fillPost(response, mapping);
		mapping.objectType = MapUtils.getString(response, "objectType");
		mapping.playlistId = MapUtils.getString(response, "playlistId");
		mapping.order = MapUtils.getInt(response, "order");
		// A null type skips the object, so object stays null.
		if(mapping.objectType != null)
		{
			Map objectResponse = MapUtils.getMap(response, "obj");
			// A missing obj map, or a type other than Song or MusicVideo (matched ignoring case),
			// leaves object unchanged; e.g. "song" still maps through SongMapper.
			if(objectResponse != null)
			{
				if (mapping.objectType.equalsIgnoreCase("Song")) {
					SongEntry source = new SongEntry();
					SongMapper.fillSong(objectResponse, source);
					mapping.object = source;
				} else if (mapping.objectType.equalsIgnoreCase("MusicVideo")) {
					MusicVideoEntry source = new MusicVideoEntry();
					MusicVideoMapper.populate(objectResponse, source);
					mapping.object = source;
				}
			}

		}
	}
}
