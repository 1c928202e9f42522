package orion.lib.services.likecomment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Uses CommentEntry's fields and parcel format unchanged; it exists as a distinct type for the
 * replies list, so it has a creator of its own that rebuilds each reply as a ReplyEntry.
 */
public class ReplyEntry extends CommentEntry {

    public ReplyEntry() {}

    public ReplyEntry(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ReplyEntry> CREATOR
            = new Parcelable.Creator<ReplyEntry>() {
        public ReplyEntry createFromParcel(Parcel in) {
            return new ReplyEntry(in);
        }
        public ReplyEntry[] newArray(int size) { return new ReplyEntry[size]; }
    };
}
