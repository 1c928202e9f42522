/*
 * Converts between the service-layer SongEntry and the player's TrackInfo by copying fields one at
 * a time in each direction. The two mappings are not mirror images. Several fields are stored
 * under unrelated names on the other side, the artwork URL is transformed, and some fields are
 * carried in one direction only. A round trip therefore does not reproduce every field.
 */
package app.player.ui;

import orion.lib.services.song.model.SongEntry;

public class SongConverter {

    public static TrackInfo toSongDetails(SongEntry song) {
        TrackInfo details = new TrackInfo();
        details.id = song.id;
        details.artist = song.artist;
        details.lyricsUrl = song.lyricsUrl;
        details.extraInfo = song.extraInfo;
        details.album = song.album;
        // composer is stored in displayName, and toSongEntry maps it back to composer.
        details.displayName = song.composer;
        details.year = song.year;
        details.sourcePath = song.path;
        details.genre = song.genre;
        details.lyrics = song.lyrics;
        details.title = song.title;
        // albumArtUrl is always cleared. preferredUrl starts as the raw artwork URI and, when that
        // is non-empty, is replaced by an image URL built for 800 by 800.
        details.albumArtUrl = null;
        details.preferredUrl = song.artworkUri;
        if (!AlbumRepository.isNullOrEmpty(song.artworkUri)) {
            details.preferredUrl = MediaUrlBuilder.buildImageUrl(song.artworkUri, 800, 800, true, null);
        }
        details.duration = song.durationSeconds;
        details.modifiedTime = song.modifiedTime;
        details.addedTime = song.addedTime;
        details.lastPlayed = song.lastPlayed;
        details.isFavorite = song.isFavorite;
        details.isLocal = song.isLocal;
        details.genreSort = song.genreSort;
        details.composerSort = song.composerSort;
        details.albumArtist = song.albumArtist;
        // These four pairs are stored under unrelated TrackInfo names, and toSongEntry reverses
        // the same pairing, so a change to one side must be made on both.
        details.hasCover = song.isExplicit;
        details.encodedTitle = song.mimeType;
        details.isEncoded = song.isDownloaded;
        details.encodedName = song.sourceUrl;
        return details;
    }

    public static SongEntry toSongEntry(TrackInfo details) {
        SongEntry song = new SongEntry();
        song.id = details.id;
        song.artist = details.artist;
        song.lyricsUrl = details.lyricsUrl;
        // Extra info is read through getters here, and extraDetail is filled only in this
        // direction; genre and lyrics are not copied back.
        song.extraInfo = details.getExtraInfo();
        song.extraDetail = details.getExtraDetail();
        song.album = details.album;
        song.composer = details.displayName;
        song.year = details.year;
        song.path = details.sourcePath;
        song.title = details.title;
        song.artworkUri = details.preferredUrl;
        // These casts narrow the values to int, so TrackInfo values outside the int range will not
        // come back intact.
        song.durationSeconds = (int) details.duration;
        song.modifiedTime = (int) details.modifiedTime;
        song.addedTime = (int) details.addedTime;
        song.lastPlayed = (int) details.lastPlayed;
        song.isFavorite = details.isFavorite;
        song.isLocal = details.isLocal;
        song.genreSort = details.genreSort;
        song.composerSort = details.composerSort;
        song.albumArtist = details.albumArtist;
        song.isExplicit = details.hasCover;
        song.mimeType = details.encodedTitle;
        song.isDownloaded = details.isEncoded;
        song.sourceUrl = details.encodedName;
        return song;
    }
}
