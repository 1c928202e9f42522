package app.player.ui;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;
import orion.lib.services.song.model.SongEntry;

public class PlaylistItemMapper {
	/**
	 * The object type is stored in title and drives which entry type is built from "obj".
	 */
	public static void populate(Map response, PlaylistItemEntry mapping) {
		PostMapper.fillPost(response, mapping);
		mapping.title = MapUtils.getString(response, "objectType");
		mapping.mediaUrl = MapUtils.getString(response, "playlistId");
		mapping.order = MapUtils.getInt(response, "order");
		// A null type skips the object, so playlist stays null.
		if(mapping.title != null)
		{
			Map objectResponse = MapUtils.getMap(response, "obj");
			if(objectResponse != null)
			{
				if (mapping.title.equalsIgnoreCase("Song")) {
					SongEntry source = new SongEntry();
					SongMapper.fillSong(objectResponse, source);
					mapping.playlist = source;
				} else if (mapping.title.equalsIgnoreCase("MusicVideo")) {
					MusicVideoEntry source = new MusicVideoEntry();
					MusicVideoMapper.populate(objectResponse, source);
					mapping.playlist = source;
				}
			}

		}
	}
}
