/*
 * Holds a timeline post as a Post subclass that Android can pass in a Parcel, carrying its own
 * text, link and object-reference fields plus a photo list and single slots for news, a song, a
 * music video, an album, an event, a reposted post and a user. writeToParcel writes plain fields
 * first, then the photo list, then each nested object; the Parcel constructor reads them back in
 * the same order, so both must change together. Null strings go out as empty strings and null
 * dates as -1.
 */
package orion.lib.services.timeline.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

public class PostEntry extends Post implements Parcelable {
    public String  title;
    public String  description;
    public String  link;
    public String  imageUrl;
    public String  coverUrl;
    public String  fromObjectType;
    public String  fromObjectId;
    public String  toObjectType;
    public String  toObjectId;

    public boolean isPinned;
    public boolean isLiked;

    public List<PhotoEntry>  photos;
    public NewsEntry         news;
    public SongEntry         song;
    public MusicVideoEntry   musicVideo;
    public AlbumEntry        album;
    public EventEntry        event;
    /**
     * Another PostEntry, so parcelling nests: a repost of a repost writes and reads a chain of
     * entries.
     */
    public PostEntry         repost;
    public UserEntry         user;

    @Override
    public int describeContents() { return 0; }

    public PostEntry() {}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Simple fields
        parcel.writeString(this.id               != null ? this.id               : "");
        // Null strings become empty strings here, so after a round trip a missing description
        // reads as "".
        parcel.writeString(this.userId           != null ? this.userId           : "");
        parcel.writeString(this.title            != null ? this.title            : "");
        parcel.writeString(this.description      != null ? this.description      : "");
        parcel.writeString(this.rootObjectId     != null ? this.rootObjectId     : "");
        parcel.writeString(this.rootObjectType   != null ? this.rootObjectType   : "");
        parcel.writeString(this.link             != null ? this.link             : "");
        parcel.writeString(this.imageUrl         != null ? this.imageUrl         : "");
        parcel.writeString(this.coverUrl           != null ? this.coverUrl           : "");
        parcel.writeString(this.fromObjectType         != null ? this.fromObjectType         : "");
        parcel.writeString(this.fromObjectId       != null ? this.fromObjectId       : "");
        parcel.writeString(this.toObjectType        != null ? this.toObjectType        : "");
        parcel.writeString(this.toObjectId       != null ? this.toObjectId       : "");
        parcel.writeString(this.modifiedText     != null ? this.modifiedText     : "");
        // Counts go out as ints, and the booleans that follow as 1 or 0.
        parcel.writeInt(this.likesCount);
        parcel.writeInt(this.commentsCount);
        parcel.writeInt(this.viewsCount);
        parcel.writeInt(this.isPinned            ? 1 : 0);
        parcel.writeInt(this.isLiked             ? 1 : 0);
        parcel.writeInt(this.flagged             ? 1 : 0);
        // -1 stands for no date; the reader only rebuilds a Date from positive values.
        parcel.writeLong(this.created  != null   ? this.created.getTime()  : -1L);
        parcel.writeLong(this.modified != null   ? this.modified.getTime() : -1L);

        // Nested objects
        if (this.photos == null) { this.photos = new ArrayList<>(); }
        // The line above leaves photos non-null on this object as well; writeList then writes each
        // element so readList can rebuild them with PhotoEntry's class loader.
        parcel.writeList(this.photos);
        // writeParcelable writes a null marker for an absent object, so any of these slots may be
        // null and reads back as null; otherwise the class name is written and resolved on reading
        // through the class loader given there.
        parcel.writeParcelable(this.news,         flags);
        parcel.writeParcelable(this.song,         flags);
        parcel.writeParcelable(this.musicVideo,   flags);
        parcel.writeParcelable(this.album,        flags);
        parcel.writeParcelable(this.event,        flags);
        parcel.writeParcelable(this.repost,       flags);
        parcel.writeParcelable(this.user,         flags);
    }

    /**
     * Android uses this to rebuild posts, including the nested repost read back through
     * readParcelable.
     */
    public static final Creator<PostEntry> CREATOR = new Creator<PostEntry>() {
        @Override
        public PostEntry createFromParcel(Parcel parcel) {
            return new PostEntry(parcel);
        }

        @Override
        public PostEntry[] newArray(int size) {
            return new PostEntry[size];
        }
    };

    /**
     * Must read in the order writeToParcel writes: 14 strings, 6 ints, 2 date longs, the photo
     * list, then the seven nested objects.
     */
    public PostEntry(Parcel parcel) {
        this.id               = parcel.readString();
        this.userId           = parcel.readString();
        this.title            = parcel.readString();
        this.description      = parcel.readString();
        this.rootObjectId     = parcel.readString();
        this.rootObjectType   = parcel.readString();
        this.link             = parcel.readString();
        this.imageUrl         = parcel.readString();
        this.coverUrl           = parcel.readString();
        this.fromObjectType         = parcel.readString();
        this.fromObjectId       = parcel.readString();
        this.toObjectType        = parcel.readString();
        this.toObjectId       = parcel.readString();
        this.modifiedText     = parcel.readString();
        this.likesCount       = parcel.readInt();
        this.commentsCount    = parcel.readInt();
        this.viewsCount       = parcel.readInt();
        this.isPinned         = parcel.readInt() == 1;
        this.isLiked          = parcel.readInt() == 1;
        this.flagged          = parcel.readInt() == 1;

        // A timestamp of 0 or less, including the -1 written for a missing date, leaves the date
        // null.
        final long createdTs  = parcel.readLong();
        if (createdTs > 0) { this.created = new Date(createdTs); }
        final long modifiedTs = parcel.readLong();
        if (modifiedTs > 0) { this.modified = new Date(modifiedTs); }

        // A fresh list is created before readList fills it, so photos is never null after
        // unparcelling, though it may be empty.
        this.photos      = new ArrayList<>();
        parcel.readList(this.photos,         PhotoEntry.class.getClassLoader());
        this.news        = parcel.readParcelable(NewsEntry.class.getClassLoader());
        this.song        = parcel.readParcelable(SongEntry.class.getClassLoader());
        this.musicVideo  = parcel.readParcelable(MusicVideoEntry.class.getClassLoader());
        this.album       = parcel.readParcelable(AlbumEntry.class.getClassLoader());
        this.event       = parcel.readParcelable(EventEntry.class.getClassLoader());
        this.repost      = parcel.readParcelable(PostEntry.class.getClassLoader());
        this.user        = parcel.readParcelable(UserEntry.class.getClassLoader());
    }

    /**
     * Returns a fixed type label, independent of the post's own title field.
     */
    @Override
    public String getTitle() { return "Post"; }

    @Override
    public String getSubtitle() { return "posts"; }
}
