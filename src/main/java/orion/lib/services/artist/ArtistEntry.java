/*
 * Holds one artist as a Post subtype, filled from an API map, from a cursor row, or from a Parcel.
 * The Parcel constructor reads exactly what writeToParcel writes: eight strings, four ints, two
 * flags, two counts, the longs id3 and coverId, two dates, then the related list. isAllArtists and
 * artists are not parceled, so after a round trip they return to their defaults.
 */
package orion.lib.services.artist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.AlbumRepository;
import app.player.ui.Post;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArtistEntry extends Post implements Parcelable {


    // Properties
    public String name;
    public String avatarUrl;
    public String coverUrl;
    /**
     * Numeric key taken from the cursor's first column; -1 until filled.
     */
    public Long id3 = -1l;

    // Children
    public List<ArtistEntry> related;

    // Statistics
    public int albumCount = 0;
    public int songCount = 0;

    // Flags
    public boolean favorite;

    /**
     * The "All Artists" summary row: artists holds the listed artists it sums up.
     */
    public boolean isAllArtists;
    /**
     * Raw list with no element type.
     */
    public List artists;

    /**
     * Key passed to the artwork lookup in fillFromCursor; -1 by default.
     */
    public Long coverId = -1l;

    // Empty constructor
    public ArtistEntry() {}

    /**
     * Field order must match writeToParcel; strings that were null on write come back as empty
     * strings.
     */
    public ArtistEntry(Parcel in) {

        id = in.readString();
        userId = in.readString();

        // Strings
        name = in.readString();
        avatarUrl = in.readString();
        coverUrl = in.readString();

        rootObjectId = in.readString();
        rootObjectType = in.readString();
        modifiedText = in.readString();

        // Integers
        order = in.readInt();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        viewsCount = in.readInt();

        // Boolean
        flagged = in.readInt() == 1;
        favorite = in.readInt() == 1 ? true : false;

        // Integers
        albumCount = in.readInt();
        songCount = in.readInt();

        // Longs
        id3 = in.readLong();
        coverId = in.readLong();

        // Dates
        long dtc = in.readLong();
        // A null date is written as -1, so only positive values are turned back into a Date.
        if (dtc > 0l) {
            created = new Date(dtc);
        }
        long dtm = in.readLong();
        if (dtm > 0l) {
            modified = new Date(dtm);
        }

        // Children
        List<ArtistEntry> items = new ArrayList<ArtistEntry>();
        // readList uses this class's loader to rebuild the nested ArtistEntry items through
        // CREATOR, so related is never null after this constructor.
        in.readList(items, ArtistEntry.class.getClassLoader());
        related = items;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Strings
        dest.writeString(id != null ? id : "");
        dest.writeString(userId != null ? userId : "");
        dest.writeString(name != null ? name : "");
        dest.writeString(avatarUrl != null ? avatarUrl : "");
        dest.writeString(coverUrl != null ? coverUrl : "");
        dest.writeString(rootObjectId != null ? rootObjectId : "");
        dest.writeString(rootObjectType != null ? rootObjectType : "");
        dest.writeString(modifiedText != null ? modifiedText : "");

        // Integers
        dest.writeInt(order);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeInt(viewsCount);

        // Booleans
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);

        // Integers
        dest.writeInt(albumCount);
        dest.writeInt(songCount);

        // Longs
        dest.writeLong(id3);
        dest.writeLong(coverId);

        // Dates
        long time = -1;
        dest.writeLong(created != null ? created.getTime() : time);
        time = -1;
        dest.writeLong(modified != null ? modified.getTime() : time);

        // Children
        if (related == null) related = new ArrayList<>();
        // A null related list is replaced with an empty one just before this call, which also sets
        // the field on this object, so writeList always has a list to write.
        dest.writeList(related);
    }

    public static final Parcelable.Creator<ArtistEntry> CREATOR = new Parcelable.Creator<ArtistEntry>() {
        public ArtistEntry createFromParcel(Parcel in) {
            return new ArtistEntry(in);
        }

        public ArtistEntry[] newArray(int size) {
            return new ArtistEntry[size];
        }
    };

    @Override
    public String getTitle() { return "Artist"; }

    @Override
    public String getSubtitle() { return "artists"; }

    /**
     * Expects the columns id, name, album count, song count; id mirrors id3 as text. The artwork
     * lookup uses the current coverId, not a cursor column, and a found Uri sets coverUrl and
     * avatarUrl to the same string.
     */
    public void fillFromCursor(Context ctx, Cursor cursor) {

        id3 = cursor.getLong(0);
        name = cursor.getString(1);
        albumCount = cursor.getInt(2);
        songCount = cursor.getInt(3);
        id = String.valueOf(id3);

        Uri uri = AlbumRepository.getArtworkUri(ctx, coverId);
        if (uri != null) {
            coverUrl = uri.toString();
            avatarUrl = coverUrl;
        }
    }
}
