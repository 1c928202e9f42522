/*
 * Holds one song's metadata as a Post subclass that can be filled from a media cursor row or
 * passed through an Android Parcel. readFromParcel and writeFields mirror each other: the Parcel
 * constructor and CREATOR go through the reader, writeToParcel goes through the writer, and both
 * walk the same field order, so adding or moving a field in one without the other shifts every
 * later value. Null strings are written as empty strings and null dates as -1, so after a round
 * trip these strings are never null while missing dates stay null.
 */
package orion.lib.services.song.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.AlbumRepository;
import app.player.ui.Post;

import java.util.Date;

public class SongEntry extends Post implements Parcelable {
    public String artworkUri;
    public String path;
    public String composer;
    public String year;
    public String title;
    public String album;
    public String artist;
    public String trackNumber;
    public String genre;
    public String albumArtist;
    public String lyrics;
    /**
     * Song, album and artist ids start at -1 until fillFromCursor or a parcel sets them.
     */
    public Long songId       = -1L;
    public Long albumId      = -1L;
    public Long artistId     = -1L;
    public boolean isLocal;

    public String mimeType;
    public String sourceUrl;
    public boolean isExplicit;
    public boolean isDownloaded;
    public boolean isHidden;
    public int discNumber;
    public String lyricsUrl;
    /**
     * Length in whole seconds, set from milliseconds by fillFromCursor and parcelled as a plain
     * int.
     */
    public int durationSeconds;
    public boolean isFavorite;
    /**
     * This field and every field below it through composerSort are neither written nor read by the
     * parcel methods, so a parcel round trip leaves them at their defaults.
     */
    public String extraInfo;
    public String extraDetail;
    public int modifiedTime;
    public int addedTime;
    public int lastPlayed;
    public String genreSort;
    public String composerSort;

    public SongEntry() {
    }

    /**
     * Expects the parcel to be positioned at the first value writeFields wrote for this entry.
     */
    public SongEntry(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Reads in exactly the order writeFields writes: 21 strings, 12 ints, 3 longs for the ids,
     * then 2 longs for the dates.
     */
    protected void readFromParcel(Parcel parcel) {
        this.id                 = parcel.readString();
        this.userId             = parcel.readString();
        this.artist             = parcel.readString();
        this.albumArtist        = parcel.readString();
        this.album              = parcel.readString();
        this.genre              = parcel.readString();
        this.path               = parcel.readString();
        this.lyrics             = parcel.readString();
        this.composer           = parcel.readString();
        this.year               = parcel.readString();
        this.trackNumber        = parcel.readString();
        this.title              = parcel.readString();
        this.artworkUri         = parcel.readString();
        this.rootObjectId       = parcel.readString();
        this.rootObjectType     = parcel.readString();
        this.modifiedText       = parcel.readString();
        this.lyricsUrl          = parcel.readString();
        this.ogImageUrl         = parcel.readString();
        this.externalUrl        = parcel.readString();
        this.mimeType           = parcel.readString();
        this.sourceUrl          = parcel.readString();
        // Booleans travel as ints, and only 1 reads back as true, matching the 1 or 0 that
        // writeFields writes.
        this.isExplicit         = parcel.readInt() == 1;
        this.isDownloaded       = parcel.readInt() == 1;
        this.discNumber         = parcel.readInt();
        this.durationSeconds    = parcel.readInt();
        this.likesCount         = parcel.readInt();
        this.commentsCount      = parcel.readInt();
        this.viewsCount         = parcel.readInt();
        this.isFavorite         = parcel.readInt() == 1;
        this.flagged            = parcel.readInt() == 1;
        this.isLocal            = parcel.readInt() == 1;
        this.isHidden           = parcel.readInt() == 1;
        this.externalLinkEnabled= parcel.readInt() == 1;
        this.songId             = parcel.readLong();
        this.albumId            = parcel.readLong();
        this.artistId           = parcel.readLong();

        final long createdTs = parcel.readLong();
        // A missing date was written as -1, so only positive timestamps produce a Date; a
        // timestamp at or before the epoch also leaves the date null.
        if (createdTs > 0) {
            this.created = new Date(createdTs);
        }

        final long modifiedTs = parcel.readLong();
        if (modifiedTs > 0) {
            this.modified = new Date(modifiedTs);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Delegates to writeFields, which receives the flags but does not use them.
        writeFields(parcel, flags);
    }

    protected void writeFields(Parcel parcel, int flags) {
        // Null strings are written as empty strings, so a null title comes back from
        // readFromParcel as "" rather than null.
        parcel.writeString(this.id                  != null ? this.id : "");
        parcel.writeString(this.userId              != null ? this.userId : "");
        parcel.writeString(this.artist              != null ? this.artist : "");
        parcel.writeString(this.albumArtist         != null ? this.albumArtist : "");
        parcel.writeString(this.album               != null ? this.album : "");
        parcel.writeString(this.genre               != null ? this.genre : "");
        parcel.writeString(this.path                != null ? this.path : "");
        parcel.writeString(this.lyrics              != null ? this.lyrics : "");
        parcel.writeString(this.composer            != null ? this.composer : "");
        parcel.writeString(this.year                != null ? this.year : "");
        parcel.writeString(this.trackNumber         != null ? this.trackNumber : "");
        parcel.writeString(this.title               != null ? this.title : "");
        parcel.writeString(this.artworkUri          != null ? this.artworkUri : "");
        parcel.writeString(this.rootObjectId        != null ? this.rootObjectId : "");
        parcel.writeString(this.rootObjectType      != null ? this.rootObjectType : "");
        parcel.writeString(this.modifiedText        != null ? this.modifiedText : "");
        parcel.writeString(this.lyricsUrl           != null ? this.lyricsUrl : "");
        parcel.writeString(this.ogImageUrl          != null ? this.ogImageUrl : "");
        parcel.writeString(this.externalUrl         != null ? this.externalUrl : "");
        parcel.writeString(this.mimeType            != null ? this.mimeType : "");
        parcel.writeString(this.sourceUrl           != null ? this.sourceUrl : "");
        parcel.writeInt(this.isExplicit             ?  1: 0);
        parcel.writeInt(this.isDownloaded           ?  1: 0);
        parcel.writeInt(this.discNumber);
        parcel.writeInt(this.durationSeconds);
        parcel.writeInt(this.likesCount);
        parcel.writeInt(this.commentsCount);
        parcel.writeInt(this.viewsCount);
        parcel.writeInt(this.isFavorite             ?  1: 0);
        parcel.writeInt(this.flagged                ?  1: 0);
        parcel.writeInt(this.isLocal                ?  1: 0);
        parcel.writeInt(this.isHidden               ?  1: 0);
        parcel.writeInt(this.externalLinkEnabled    ?  1: 0);
        parcel.writeLong(this.songId);
        parcel.writeLong(this.albumId);
        parcel.writeLong(this.artistId);
        // -1 marks a missing date; readFromParcel ignores any timestamp that is not positive.
        parcel.writeLong(this.created != null ? this.created.getTime() : -1L);
        parcel.writeLong(this.modified != null ? this.modified.getTime() : -1L);
    }

    /**
     * Android finds this static field by name to rebuild entries; createFromParcel goes through
     * the Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<SongEntry> CREATOR = new Creator<SongEntry>() {
        @Override
        public SongEntry createFromParcel(Parcel parcel) {
            return new SongEntry(parcel);
        }

        @Override
        public SongEntry[] newArray(int size) {
            return new SongEntry[size];
        }
    };

    /**
     * Returns a fixed type label, not the song's own title field.
     */
    @Override
    public String getTitle() { return "Song"; }

    @Override
    public String getSubtitle() { return "songs"; }

    /**
     * Fills this SongEntry from the current row of an audio cursor.
     * <p>
     * Columns read: 0 song id, 1 title, 2 artist, 4 album, 5 album id,
     * 6 artist id, 7 duration in milliseconds (stored in seconds).
     *
     * @param context used to resolve the album artwork URI
     * @param cursor  cursor already moved to a valid row
     */
    public void fillFromCursor(Context context, Cursor cursor) {
        // Columns are read by position, so the cursor's projection must list them in this order;
        // column 3 supplies the file path.
        this.songId       = cursor.getLong(0);
        this.title        = cursor.getString(1);
        this.artist       = cursor.getString(2);
        this.path         = cursor.getString(3);
        this.album        = cursor.getString(4);
        this.albumId      = cursor.getLong(5);
        this.artistId     = cursor.getLong(6);
        // Integer division drops the remainder, so 215999 ms becomes 215 seconds.
        this.durationSeconds = (int) (cursor.getLong(7) / 1000);

        // The song id doubles as the entry id
        this.id = String.valueOf(this.songId);

        // Album artwork URI for this album id, if any
        Uri albumArt = AlbumRepository.getArtworkUri(context, this.albumId);
        // When no artwork is found, any artworkUri already set is kept rather than cleared.
        if (albumArt != null) {
            this.artworkUri = albumArt.toString();
        }
    }
}
