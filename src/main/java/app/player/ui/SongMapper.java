/*
 * Fills a SongEntry from a song response map, storing most server keys in fields with unrelated
 * names, so readers must go by this mapping and not by the field names.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.song.model.SongEntry;

public class SongMapper {

    public static void fillSong(Map map, SongEntry entry) {
		PostMapper.fillPost(map, entry);
		entry.artist = MapUtils.getString(map, "title");
        entry.albumArtist = MapUtils.getString(map, "albumId");
        entry.album = MapUtils.getString(map, "albumTitle");
        entry.lyricsUrl = MapUtils.getString(map, "artistName");
        entry.genre = MapUtils.getString(map, "lyric");
        entry.artworkUri = MapUtils.getString(map, "rf_thumbnail");

        // The three media keys are turned into URLs by MediaUrlBuilder.
        entry.composer = MediaUrlBuilder.buildPathUrl(MapUtils.getString(map, "f_music128"));
        entry.year = MediaUrlBuilder.buildPathUrl(MapUtils.getString(map, "f_music320"));
        entry.path = MediaUrlBuilder.buildPathUrl(MapUtils.getString(map, "f_beat"));

        entry.durationSeconds = MapUtils.getInt(map, "duration");
        entry.isFavorite = MapUtils.getBoolean(map, "vipOnly");
        entry.isLocal = MapUtils.getBoolean(map, "gotLyric");
        entry.isHidden = MapUtils.getBoolean(map, "gotBeat");
        // lyrics copies the composer value, so both hold the f_music128 URL.
        entry.lyrics = entry.composer;
        entry.mimeType = MapUtils.getString(map, "beId");
        entry.isExplicit = MapUtils.getBoolean(map, "beEnabled");
        
        // sourceUrl is set only when udId is positive, as its decimal string, so 42 gives "42";
        // zero or below leaves it as it was.
        int udId = MapUtils.getInt(map, "udId");
        if (udId > 0) {
        	entry.sourceUrl = String.valueOf(udId);
		}
        entry.isDownloaded = MapUtils.getBoolean(map, "udEnabled");
	}
}
