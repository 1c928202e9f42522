package app.player.ui;

import orion.lib.services.song.model.SongEntry;

/**
 * Copies fields between SongEntry and TrackInfo in both directions; the two directions are not
 * exact inverses.
 */
public class SongConverter {

    public static TrackInfo toSongDetails(SongEntry song) {
        TrackInfo details = new TrackInfo();
        details.id = song.id;
        details.artist = song.artist;
        details.lyricsUrl = song.lyricsUrl;
        details.extraInfo = song.extraInfo;
        details.album = song.album;
        // The composer value is stored as displayName here and copied back to composer in
        // toSongEntry.
        details.displayName = song.composer;
        details.year = song.year;
        details.path = song.path;
        details.genre = song.genre;
        details.lyrics = song.lyrics;
        details.title = song.title;
        // The local artwork URL is always cleared, so a converted track never carries a local
        // image.
        details.localArtworkUrl = null;
        details.artworkUrl = song.artworkUri;
        // Only a non-empty artwork URI is rewritten to an 800x800 image URL; otherwise the raw
        // value is kept.
        if (!AlbumRepository.isNullOrEmpty(song.artworkUri)) {
            details.artworkUrl = MediaUrlBuilder.buildImageUrl(song.artworkUri, 800, 800, true, null);
        }
        details.duration = song.durationSeconds;
        details.modifiedTime = song.modifiedTime;
        details.addedTime = song.addedTime;
        details.lastPlayed = song.lastPlayed;
        details.starred = song.isStarred;
        details.offline = song.isOffline;
        details.genreSort = song.genreSort;
        details.composerSort = song.composerSort;
        details.albumArtist = song.albumArtist;
        details.explicit = song.isExplicit;
        details.mimeType = song.mimeType;
        details.downloaded = song.isDownloaded;
        details.sourceUrl = song.sourceUrl;
        return details;
    }

    /**
     * Genre and lyrics are not copied back, and artworkUrl may already be the resized URL built in
     * toSongDetails.
     */
    public static SongEntry toSongEntry(TrackInfo details) {
        SongEntry song = new SongEntry();
        song.id = details.id;
        song.artist = details.artist;
        song.lyricsUrl = details.lyricsUrl;
        song.extraInfo = details.getExtraInfo();
        song.extraDetail = details.getExtraDetail();
        song.album = details.album;
        song.composer = details.displayName;
        song.year = details.year;
        song.path = details.path;
        song.title = details.title;
        song.artworkUri = details.artworkUrl;
        // These narrowing casts truncate values that do not fit in an int.
        song.durationSeconds = (int) details.duration;
        song.modifiedTime = (int) details.modifiedTime;
        song.addedTime = (int) details.addedTime;
        song.lastPlayed = (int) details.lastPlayed;
        song.isStarred = details.starred;
        song.isOffline = details.offline;
        song.genreSort = details.genreSort;
        song.composerSort = details.composerSort;
        song.albumArtist = details.albumArtist;
        song.isExplicit = details.explicit;
        song.mimeType = details.mimeType;
        song.isDownloaded = details.downloaded;
        song.sourceUrl = details.sourceUrl;
        return song;
    }
}
