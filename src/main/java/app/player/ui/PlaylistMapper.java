package app.player.ui;

import android.text.TextUtils;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.playlist.model.PlaylistEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

public class PlaylistMapper {

	/**
	 * Fills a playlist; owner, source and thumbnailUrl stay null when their maps are absent.
	 */
	public static void populate(Map response, PlaylistEntry playlist) {
		PostMapper.fillPost(response, playlist);

		playlist.name = MapUtils.getString(response, "title");

		playlist.type = MapUtils.getString(response, "type");

		playlist.itemCount = MapUtils.getInt(response, "itemsCount");

		{
			Map userResponse = MapUtils.getMap(response, "objectOwner");
			if (userResponse != null) {
				UserEntry owner = new UserEntry();
				UserMapper.fillUser(userResponse, owner);
				playlist.owner = owner;
			}
		}

		// source and thumbnailUrl come from the first item
		{
			Map firstItemResponse = MapUtils.getMap(response, "firstItem");
			// Only "Song" and "MusicVideo" types, matched ignoring case, set source; any other
			// type leaves source and thumbnailUrl null.
			if (firstItemResponse != null) {
				String firstItemType = MapUtils.getString(firstItemResponse, "objectType");
				if (!TextUtils.isEmpty(firstItemType)) {
					Map objectResponse = MapUtils.getMap(firstItemResponse, "obj");
					if (objectResponse != null) {
						if (firstItemType.equalsIgnoreCase("Song")) {
							SongEntry source = new SongEntry();
							SongMapper.fillSong(objectResponse, source);
							playlist.source = source;

							// thumbnailUrl copies a field of the first item, so it depends on that
							// item being mapped first.
							playlist.thumbnailUrl = source.artworkUri;

						} else if (firstItemType.equalsIgnoreCase("MusicVideo")) {
							MusicVideoEntry source = new MusicVideoEntry();
							MusicVideoMapper.populate(objectResponse, source);
							playlist.source = source;

							// For a video this is whatever MusicVideoMapper put in mimeType.
							playlist.thumbnailUrl = source.mimeType;
						}

					}
				}
			}
		}
	}
}
