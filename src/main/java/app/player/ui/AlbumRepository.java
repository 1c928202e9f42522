/*
 * Reads the MediaStore with one projection, filter and case-insensitive order per media type,
 * turning each cursor row into the matching entry model through query. Flat lists come from the
 * load that takes a type and optional paging. The other load overloads narrow the song rows by
 * album, by artist or by a set of artists, then call loadWithSongs, which groups songs under their
 * albums. Deletes go straight to the ContentResolver with a bound id. Nothing is cached, so every
 * call queries again.
 */
package app.player.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.song.model.SongEntry;

/**
 * The device's media library: songs, albums, artists and videos read from and deleted in the
 * MediaStore through the ContentResolver. Loads run on the calling thread and answer on the given
 * callback; album lists "with songs" hold each album followed by its songs.
 */
public class AlbumRepository {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    // Column order is the one the entries' fillFromCursor/loadFromCursor read.
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DURATION};
    private static final String[] ALBUM_COLUMNS = {
            MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST,
            MediaStore.Audio.Albums.NUMBER_OF_SONGS};
    private static final String[] ARTIST_COLUMNS = {
            MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
            MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS};
    private static final String[] VIDEO_COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION};

    /**
     * Keeps only audio rows whose IS_MUSIC flag is set; every song query uses it, so non-music
     * audio never shows up.
     */
    private static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    /**
     * COLLATE NOCASE sorts without regard to case, so "apple" comes before "Banana" rather than
     * after it.
     */
    private static final String SONG_ORDER = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
    /**
     * Songs within an album follow their track number, and the title breaks ties.
     */
    private static final String ALBUM_SONG_ORDER = MediaStore.Audio.Media.TRACK + ", " + SONG_ORDER;
    private static final String ALBUM_ORDER = MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE";
    private static final String ARTIST_ORDER = MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE";
    private static final String VIDEO_ORDER = MediaStore.Video.Media.TITLE + " COLLATE NOCASE";

    /**
     * Lists every entry of one type; a positive limit keeps that many from offset on.
     */
    public static void load(Context context, MediaType type, int offset, int limit, LoadCallback<Post> callback) {
        List<Post> result;
        try {
            // Any type besides Album, Artist and MusicVideo, Song included, reads music rows from
            // the audio table.
            switch (type) {
                case Album:
                    result = query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, null, null, ALBUM_ORDER, type);
                    break;
                case Artist:
                    result = query(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, ARTIST_COLUMNS, null, null, ARTIST_ORDER, type);
                    break;
                case MusicVideo:
                    result = query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, null, null, VIDEO_ORDER, type);
                    break;
                default:
                    result = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLUMNS, MUSIC, null, SONG_ORDER, type);
                    break;
            }
        } catch (Exception e) {
            // A failing query reports the exception and returns without calling onLoaded, so the
            // callback gets exactly one answer either way.
            callback.onError(e);
            return;
        }
        // Paging happens in memory after the full query. Example: 25 rows, offset 20 and limit 10
        // give from 20 and end min(30, 25) = 25, so 5 rows; offset 30 clamps to 25 and gives an
        // empty list. A limit of zero or less returns every row.
        if (limit > 0) {
            int from = Math.min(offset, result.size());
            // subList is only a view of the full list, so it is copied into a list of its own.
            result = new ArrayList<Post>(result.subList(from, Math.min(from + limit, result.size())));
        }
        callback.onLoaded(result);
    }

    /**
     * Every album with its songs.
     */
    public static void load(Context context, LoadCallback<Post> callback) {
        // The MUSIC filter alone with no bound arguments, so every album that has at least one
        // music row comes back.
        loadWithSongs(context, MUSIC, null, callback);
    }

    /**
     * The albums of the given album (type Album) or artist (type Artist), each with its songs.
     */
    public static void load(Context context, MediaType type, String id, Post entry, LoadCallback<Post> callback) {
        // Every type other than Album filters on the artist column; the id is bound as the only
        // selection argument.
        String column = type == MediaType.Album ? MediaStore.Audio.Media.ALBUM_ID : MediaStore.Audio.Media.ARTIST_ID;
        loadWithSongs(context, MUSIC + " AND " + column + " = ?", new String[]{id}, callback);
    }

    /**
     * The albums, each with its songs, of all the artists the summary entry holds.
     */
    public static void load(Context context, ArtistEntry allArtists, LoadCallback<Post> callback) {
        // ids and marks grow together, one "?" per id, so the placeholders always match the
        // argument count; three real artists give "IN (?,?,?)" with their three ids.
        List<String> ids = new ArrayList<String>();
        StringBuilder marks = new StringBuilder();
        for (Object artist : allArtists.artists) {
            // Skips items that are not ArtistEntry, and the summary entry itself, whose
            // isAllArtists is set.
            if (artist instanceof ArtistEntry && !((ArtistEntry) artist).isAllArtists) {
                ids.add(((ArtistEntry) artist).id);
                marks.append(marks.length() == 0 ? "?" : ",?");
            }
        }
        loadWithSongs(context, MUSIC + " AND " + MediaStore.Audio.Media.ARTIST_ID + " IN (" + marks + ")",
                ids.toArray(new String[ids.size()]), callback);
    }

    /**
     * Works in two passes. First the selected songs, ordered by track then title, are grouped by
     * album id. Then all albums are read in name order, and each one that has grouped songs is
     * added, followed at once by those songs. Albums with no selected songs are dropped, as are
     * songs whose album id matches no album row. Songs kept from albums 7 and 9 give [album 7, its
     * songs, album 9, its songs], ordered by album name.
     */
    private static void loadWithSongs(Context context, String selection, String[] args, LoadCallback<Post> callback) {
        List<Post> result = new ArrayList<Post>();
        try {
            // Keyed by the boxed album id; each list keeps the query's track order because songs
            // are appended as they arrive.
            Map<Long, List<SongEntry>> songsByAlbum = new HashMap<Long, List<SongEntry>>();
            for (Post post : query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SONG_COLUMNS, selection, args, ALBUM_SONG_ORDER, MediaType.Song)) {
                SongEntry song = (SongEntry) post;
                List<SongEntry> songs = songsByAlbum.get(song.albumId);
                if (songs == null) {
                    songs = new ArrayList<SongEntry>();
                    songsByAlbum.put(song.albumId, songs);
                }
                songs.add(song);
            }
            for (Post post : query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, ALBUM_COLUMNS, null, null, ALBUM_ORDER, MediaType.Album)) {
                AlbumEntry album = (AlbumEntry) post;
                // The album's id2 is the key looked up against the songs' albumId values.
                List<SongEntry> songs = songsByAlbum.get(album.id2);
                if (songs != null) {
                    // The same list object is set on the album and appended to the result, so the
                    // songs appear both inside the album and as flat rows after it.
                    album.songs = songs;
                    result.add(album);
                    result.addAll(songs);
                }
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onLoaded(result);
    }

    /**
     * Runs one ContentResolver query and builds one entry per row, picking the entry class by
     * type; Song and every type without its own case become SongEntry. Exceptions from the query
     * or from filling an entry reach the load method that called it.
     */
    private static List<Post> query(Context context, Uri uri, String[] columns, String selection, String[] args, String order, MediaType type) {
        List<Post> result = new ArrayList<Post>();
        Cursor cursor = context.getContentResolver().query(uri, columns, selection, args, order);
        // The resolver may return null instead of a cursor; that case counts as no rows.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                switch (type) {
                    case Album:
                        AlbumEntry album = new AlbumEntry();
                        album.fillFromCursor(context, cursor);
                        result.add(album);
                        break;
                    case Artist:
                        ArtistEntry artist = new ArtistEntry();
                        artist.fillFromCursor(context, cursor);
                        result.add(artist);
                        break;
                    case MusicVideo:
                        MusicVideoEntry video = new MusicVideoEntry();
                        video.loadFromCursor(context, cursor);
                        result.add(video);
                        break;
                    default:
                        SongEntry song = new SongEntry();
                        song.fillFromCursor(context, cursor);
                        result.add(song);
                        break;
                }
            }
        } finally {
            // Closing in finally releases the cursor even when filling an entry throws.
            cursor.close();
        }
        return result;
    }

    // -----------------------------------------------------------[Delete]--
    // Each returns the number of media rows removed.

    public static int deleteSong(Context context, Long songId) {
        return deleteAudio(context, MediaStore.Audio.Media._ID, String.valueOf(songId));
    }

    public static int deleteAlbum(Context context, Long albumId) {
        // Removes every audio row with this album id, that is, all of the album's songs, not an
        // album row.
        return deleteAudio(context, MediaStore.Audio.Media.ALBUM_ID, String.valueOf(albumId));
    }

    public static int deleteArtist(Context context, String artistId) {
        // Likewise removes every song whose artist id matches; this id already arrives as text.
        return deleteAudio(context, MediaStore.Audio.Media.ARTIST_ID, artistId);
    }

    public static int deleteVideo(Context context, Long mediaId) {
        return context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(mediaId)});
    }

    /**
     * The id is bound as a selection argument, not spliced into the SQL text.
     */
    private static int deleteAudio(Context context, String column, String id) {
        return context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                column + " = ?", new String[]{id});
    }

    // -----------------------------------------------------------[Artwork]--

    /**
     * The album's artwork in the media store; null without an album id.
     */
    public static Uri getArtworkUri(Context context, long albumId) {
        // Only a negative id counts as missing; zero still yields a URI.
        if (albumId < 0) {
            return null;
        }
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    // -----------------------------------------------------------[Text]--

    public static boolean isNullOrEmpty(String value) {
        // True for both null and "".
        return TextUtils.isEmpty(value);
    }

    /**
     * True for a full URL (http, https, content, file...) that loads as it is, false for a server
     * image name.
     */
    public static boolean isValidUrl(String url) {
        // Null or empty input gives false.
        return URLUtil.isValidUrl(url);
    }
}
