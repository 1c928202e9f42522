/*
 * Copies a music video reply map onto a MusicVideoEntry, first through the shared post fields and
 * then key by key, wrapping the media paths with MediaUrlBuilder.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.Map;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoMapper {

	public static void populate(Map response, MusicVideoEntry entry) {
		PostMapper.fillPost(response, entry);
		entry.url = MapUtils.getString(response, "title");
		entry.artist = MapUtils.getString(response, "lyric");
		entry.mimeType = MapUtils.getString(response, "f_thumbnail");
		entry.thumbnailUrl = MediaUrlBuilder.buildPathUrl(MapUtils.getString(response, "f_video360"));
		entry.coverUrl = MediaUrlBuilder.buildPathUrl(MapUtils.getString(response, "f_video480"));
		entry.previewUrl = MediaUrlBuilder.buildPathUrl(MapUtils.getString(response, "f_video720"));
		entry.channelName = MediaUrlBuilder.buildPathUrl(MapUtils.getString(response, "f_video1080"));

		//Live
		entry.description = MapUtils.getString(response, "type");
		// album depends on type: "live" in any case sets it from the entry id, any other non-empty
		// type leaves it unchanged, and an empty or missing type copies thumbnailUrl, so
		// thumbnailUrl must be assigned above before this runs.
		if(!TextUtils.isEmpty(entry.description))
		{
			if("live".equalsIgnoreCase(entry.description))
			{
				entry.album = MediaUrlBuilder.buildLiveUrl(entry.id);
			}
		}
		else
		{
			entry.album = entry.thumbnailUrl;
		}
		entry.filePath = MediaUrlBuilder.buildPathUrl(MapUtils.getString(response, "f_beat"));

		entry.durationSeconds = MapUtils.getInt(response, "duration");

		entry.isNew = MapUtils.getBoolean(response, "vipOnly");
		entry.isFavorite = MapUtils.getBoolean(response, "gotLyric");
		entry.isDownloaded = MapUtils.getBoolean(response, "gotBeat");

		entry.tag = MapUtils.getString(response, "beId");
		entry.isHd = MapUtils.getBoolean(response, "beEnabled");

		// genre is set only for a positive udId, so 0 or below leaves whatever genre already held.
		int udId = MapUtils.getInt(response, "udId");
		if (udId > 0) {
			entry.genre = String.valueOf(udId);
		}

		entry.isLive = MapUtils.getBoolean(response, "udEnabled");
	}

}
