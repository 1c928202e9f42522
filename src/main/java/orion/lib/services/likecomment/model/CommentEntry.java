/*
 * Holds a comment's text, the ids of whatever it is attached to, the owner's display data and its
 * replies, and moves them through Android Parcels. The Parcel constructor mirrors writeToParcel
 * field for field: nineteen strings, then four counters, the flagged bit, two date longs, and
 * finally the replies list. Each reply is a ReplyEntry, which reuses this constructor and writer,
 * so replies are parceled recursively and each one carries its own nested replies list.
 */
package orion.lib.services.likecomment.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.ArrayList;
import java.util.Date;

public class CommentEntry extends Post implements Parcelable {
    public String message;
    public String postId;
    public String photoId;
    public String photoAlbumId;
    public String videoId;
    public String voiceId;
    public String eventId;
    public String albumId;
    public String songId;
    public String musicVideoId;
    public String ownerAvatarUrl;
    public String ownerName;
    public String nickname;
    public String signature;
    /**
     * After a parcel round trip this list is never null on either side. The constructor creates
     * it, and writeToParcel swaps in an empty list before writing.
     */
    public ArrayList<ReplyEntry> replies;

    /**
     * Leaves replies null until it is set or until the object is written to a parcel.
     */
    public CommentEntry() {}

    /**
     * The read order is specific to this class (for example, userId comes after ownerName), so it
     * must track this class's writeToParcel, not GroupEntry's or MusicVideoEntry's.
     */
    public CommentEntry(Parcel parcel) {
        super();
        id = parcel.readString();
        message = parcel.readString();
        postId = parcel.readString();
        photoId = parcel.readString();
        photoAlbumId = parcel.readString();
        videoId = parcel.readString();
        voiceId = parcel.readString();
        eventId = parcel.readString();
        albumId = parcel.readString();
        songId = parcel.readString();
        musicVideoId = parcel.readString();
        ownerAvatarUrl = parcel.readString();
        ownerName = parcel.readString();
        userId = parcel.readString();
        rootObjectId = parcel.readString();
        rootObjectType = parcel.readString();
        modifiedText = parcel.readString();
        nickname = parcel.readString();
        signature = parcel.readString();
        order = parcel.readInt();
        likesCount = parcel.readInt();
        commentsCount = parcel.readInt();
        viewsCount = parcel.readInt();
        flagged = parcel.readInt() == 1;
        // A missing date is written as -1, and only positive times are rebuilt, so both -1 and 0
        // leave the date null.
        long cTime = parcel.readLong();
        if (cTime > 0) {
            created = new Date(cTime);
        }
        long mTime = parcel.readLong();
        if (mTime > 0) {
            modified = new Date(mTime);
        }
        // A fresh list is created here because readList appends into the list it is given.
        replies = new ArrayList<>();
        // ReplyEntry's class loader is needed to rebuild each element; ReplyEntry's creator reads
        // every reply with this same constructor.
        parcel.readList(replies, ReplyEntry.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Null strings become "" so that each of the nineteen slots is always written, and after a
        // round trip these fields read as "" rather than null.
        out.writeString(id != null ? id : "");
        out.writeString(message != null ? message : "");
        out.writeString(postId != null ? postId : "");
        out.writeString(photoId != null ? photoId : "");
        out.writeString(photoAlbumId != null ? photoAlbumId : "");
        out.writeString(videoId != null ? videoId : "");
        out.writeString(voiceId != null ? voiceId : "");
        out.writeString(eventId != null ? eventId : "");
        out.writeString(albumId != null ? albumId : "");
        out.writeString(songId != null ? songId : "");
        out.writeString(musicVideoId != null ? musicVideoId : "");
        out.writeString(ownerAvatarUrl != null ? ownerAvatarUrl : "");
        out.writeString(ownerName != null ? ownerName : "");
        out.writeString(userId != null ? userId : "");
        out.writeString(rootObjectId != null ? rootObjectId : "");
        out.writeString(rootObjectType != null ? rootObjectType : "");
        out.writeString(modifiedText != null ? modifiedText : "");
        out.writeString(nickname != null ? nickname : "");
        out.writeString(signature != null ? signature : "");
        out.writeInt(order);
        out.writeInt(likesCount);
        out.writeInt(commentsCount);
        out.writeInt(viewsCount);
        out.writeInt(flagged ? 1 : 0);
        // The dates are written as epoch milliseconds, or -1 when absent, in the same place the
        // constructor reads them.
        out.writeLong(created != null ? created.getTime() : -1);
        out.writeLong(modified != null ? modified.getTime() : -1);
        // This assigns the field on the object being written, so after writing, the source object
        // also holds a non-null empty list and writeList always receives a list.
        if (replies == null) replies = new ArrayList<>();
        out.writeList(replies);
    }

    /**
     * Android calls CREATOR to rebuild a comment. newArray returns an array whose slots are all
     * null.
     */
    public static final Parcelable.Creator<CommentEntry> CREATOR
            = new Parcelable.Creator<CommentEntry>() {
        public CommentEntry createFromParcel(Parcel in) {
            return new CommentEntry(in);
        }
        public CommentEntry[] newArray(int size) { return new CommentEntry[size]; }
    };

    @Override
    public String getTitle() { return "Comment"; }

    @Override
    public String getSubtitle() { return "comments"; }
}
