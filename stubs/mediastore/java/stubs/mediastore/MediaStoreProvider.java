package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the device's media store (android.provider.MediaStore), for runs under Robolectric,
 * where the host has none. Register it for the "media" authority:
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)}, then
 * seed it with addSong/addVideo or seedSamples.
 * <p>
 * Rows are kept in an in-memory SQLite database with the real MediaStore column names. Songs and
 * videos are tables; albums and artists are views over the songs, as on a device, so deleting
 * songs also removes their album or artist. Answers query and delete for the external audio
 * media, albums, artists and video media URIs.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1, ALBUMS = 2, ARTISTS = 3, VIDEO = 4;
    private static final String[] TABLES = {null, "audio", "albums", "artists", "video"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The leading "*" takes any volume segment. A URI with a trailing item id, such as
        // external/audio/media/5, matches nothing, so query throws for it, unlike the device's
        // media store, which answers single-item URIs.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only the columns declared here exist, so a projection naming any other MediaStore column
        // makes query fail, where a device would return that column.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " artist_id INTEGER, album TEXT, album_id INTEGER, track INTEGER, duration INTEGER,"
                + " _data TEXT, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs"
                + " FROM audio WHERE is_music != 0 GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio WHERE is_music != 0 GROUP BY artist_id");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, duration INTEGER,"
                + " _data TEXT)");
        return true;
    }

    /**
     * Adds a song; its album and artist get the ids of earlier songs with the same names, or new
     * ones. Returns the song's id.
     */
    public long addSong(String title, String artist, String album, int track, long durationMs, String path) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("artist_id", idFor("artist", artist));
        values.put("album", album);
        values.put("album_id", idFor("album", album));
        values.put("track", track);
        values.put("duration", durationMs);
        values.put("_data", path);
        return db.insert("audio", null, values);
    }

    /**
     * Adds a video and returns its id.
     */
    public long addVideo(String title, long durationMs, String path) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("duration", durationMs);
        values.put("_data", path);
        return db.insert("video", null, values);
    }

    /**
     * A small library: five songs on three albums by two artists, and two videos.
     */
    public MediaStoreProvider seedSamples() {
        addSong("Morning Light", "The Harbour Lines", "Tidewater", 1, 215000, "/sdcard/Music/Tidewater/01 Morning Light.mp3");
        addSong("Salt and Stone", "The Harbour Lines", "Tidewater", 2, 187000, "/sdcard/Music/Tidewater/02 Salt and Stone.mp3");
        addSong("Beacon", "The Harbour Lines", "Night Ferry", 1, 242000, "/sdcard/Music/Night Ferry/01 Beacon.mp3");
        addSong("Copper Sky", "Mira Vale", "Open Fields", 1, 198000, "/sdcard/Music/Open Fields/01 Copper Sky.mp3");
        addSong("All the Roads", "Mira Vale", "Open Fields", 2, 224000, "/sdcard/Music/Open Fields/02 All the Roads.mp3");
        addVideo("Beacon (live)", 251000, "/sdcard/Movies/Beacon live.mp4");
        addVideo("Copper Sky (video)", 203000, "/sdcard/Movies/Copper Sky.mp4");
        return this;
    }

    private long idFor(String column, String name) {
        String idColumn = column + "_id";
        try {
            return DatabaseUtils.longForQuery(db, "SELECT " + idColumn + " FROM audio WHERE " + column + " = ? LIMIT 1",
                    new String[]{name});
        } catch (SQLiteDoneException none) {
            return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio", null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != AUDIO && match != VIDEO) {
            throw new UnsupportedOperationException("Delete not supported for " + uri);
        }
        return db.delete(TABLES[match], selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows enter only through addSong and addVideo, unlike MediaStore, which accepts inserts
        // from apps.
        throw new UnsupportedOperationException("Seed with addSong/addVideo");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, unlike MediaStore, which reports types such as
        // vnd.android.cursor.dir/audio for these URIs.
        return null;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown media URI " + uri);
        }
        return TABLES[match];
    }
}
