/*
 * Holds one album as a Post subtype. It is filled from an API map by the parser, from a media
 * cursor row by fillFromCursor, or rebuilt from a Parcel. The Parcel constructor and writeToParcel
 * are a pair that must handle the same fields in the same order: ten strings, five ints, two
 * flags, the long id2, then two dates. The songs list is never parceled, so an unparceled entry
 * reports its size through the stored songCount.
 */
package orion.lib.services.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.AlbumRepository;
import app.player.ui.CollectionUtils;
import app.player.ui.Post;

import java.util.Date;
import java.util.List;

import orion.lib.services.song.model.SongEntry;

public class AlbumEntry extends Post implements Parcelable {


    public String title;
    public String artistName;
    public String coverUrl;
    /**
     * Set by the parser; left null by the Parcel and cursor paths.
     */
    public List<SongEntry> songs;
    public int songCount;

    /**
     * Numeric key taken from the cursor's first column; -1 until filled.
     */
    public Long id2 = -1l;

    // Empty constructor
    public AlbumEntry() {}

    /**
     * Reads in exactly writeToParcel's order, so adding or moving a field in one method without
     * the other shifts every later value. Strings that were null on write come back as empty
     * strings.
     */
    public AlbumEntry(Parcel in) {

        id = in.readString();
        title = in.readString();
        artistName = in.readString();
        coverUrl = in.readString();

        rootObjectId = in.readString();
        rootObjectType = in.readString();
        userId = in.readString();
        modifiedText = in.readString();
        ogImageUrl = in.readString();
        externalUrl = in.readString();

        // Integers
        order = in.readInt();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        viewsCount = in.readInt();
        songCount = in.readInt();

        // Boolean
        flagged = in.readInt() == 1;
        externalLinkEnabled = in.readInt() == 1 ? true : false;

        // Longs
        id2 = in.readLong();

        // Dates
        long dtc = in.readLong();
        // A null date is written as -1, so only positive values rebuild a Date; a date at or
        // before the epoch also comes back null.
        if (dtc > 0l) {
            created = new Date(dtc);
        }
        long dtm = in.readLong();
        if (dtm > 0l) {
            modified = new Date(dtm);
        }
    }

    // Falls back to the stored count when the song list is not loaded
    public int getSongCount() {
        // Example: if songs holds 12 entries, the result is 12 even when songCount says 10; if
        // songs is null or empty, the result is songCount.
        if (CollectionUtils.isEmpty(songs)) {
            return songCount;
        } else {
            return songs.size();
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Strings
        dest.writeString(id != null ? id : "");
        dest.writeString(title != null ? title : "");
        dest.writeString(artistName != null ? artistName : "");
        dest.writeString(coverUrl != null ? coverUrl : "");
        dest.writeString(rootObjectId != null ? rootObjectId : "");
        dest.writeString(rootObjectType != null ? rootObjectType : "");

        dest.writeString(userId != null ? userId : "");
        dest.writeString(modifiedText != null ? modifiedText : "");
        dest.writeString(ogImageUrl != null ? ogImageUrl : "");
        dest.writeString(externalUrl != null ? externalUrl : "");

        // Integers
        dest.writeInt(order);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeInt(viewsCount);
        dest.writeInt(songCount);

        // Booleans
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(externalLinkEnabled ? 1 : 0);

        dest.writeLong(id2);

        // Dates
        long time = -1;
        dest.writeLong(created != null ? created.getTime() : time);
        time = -1;
        dest.writeLong(modified != null ? modified.getTime() : time);
    }

    public static final Parcelable.Creator<AlbumEntry> CREATOR = new Parcelable.Creator<AlbumEntry>() {
        public AlbumEntry createFromParcel(Parcel in) {
            return new AlbumEntry(in);
        }

        public AlbumEntry[] newArray(int size) {
            return new AlbumEntry[size];
        }
    };


    @Override
    public String getTitle() { return "Album"; }

    @Override
    public String getSubtitle() { return "albums"; }

    /**
     * Expects the columns in the order id, title, artist name, song count. id mirrors id2 as text,
     * so 42 becomes "42". coverUrl keeps its previous value when no artwork Uri is found.
     */
    public void fillFromCursor(Context ctx, Cursor cursor) {

        id2 = cursor.getLong(0);
        title = cursor.getString(1);
        artistName = cursor.getString(2);
        songCount = cursor.getInt(3);
        id = String.valueOf(id2);
        Uri uri = AlbumRepository.getArtworkUri(ctx, id2);
        if (uri != null) {
            coverUrl = uri.toString();
        }
    }
}
