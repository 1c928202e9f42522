/*
 * Holds a group's details on top of Post's shared fields and carries them through Android Parcels.
 * writeToParcel and the Parcel constructor form a pair that must read and write the same fields in
 * the same sequence: strings first, then ints, then boolean flags stored as 0/1 ints, then the two
 * dates as millisecond longs. Android calls CREATOR to rebuild a GroupEntry from a parcel.
 */
package orion.lib.services.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.Date;

public class GroupEntry extends Post implements Parcelable {
    public String name;
    public String description;
    public String imageUrl;
    public String coverUrl;
    public String appId;
    public String roleInGroup;
    public String statusInGroup;
    public String ownerId;

    public int memberCount;
    public int pendingCount;
    public boolean isClosed;
    public boolean isJoined;
    public boolean isAdmin;

    /**
     * Leaves every field at its Java default, and callers set the public fields directly.
     */
    public GroupEntry() {}

    /**
     * Each read must match the position of the value writeToParcel wrote. Adding, dropping or
     * moving one field shifts every later read and garbles the object. Strings written as "" for
     * null come back as "", not null.
     */
    public GroupEntry(Parcel parcel) {
        super();
        id = parcel.readString();
        userId = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        imageUrl = parcel.readString();
        coverUrl = parcel.readString();
        appId = parcel.readString();
        rootObjectId = parcel.readString();
        rootObjectType = parcel.readString();
        roleInGroup = parcel.readString();
        statusInGroup = parcel.readString();
        ownerId = parcel.readString();
        modifiedText = parcel.readString();
        memberCount = parcel.readInt();
        pendingCount = parcel.readInt();
        order = parcel.readInt();
        likesCount = parcel.readInt();
        commentsCount = parcel.readInt();
        viewsCount = parcel.readInt();
        // The flags were written as 1 or 0, and any other int reads as false.
        flagged = parcel.readInt() == 1;
        isClosed = parcel.readInt() == 1;
        isJoined = parcel.readInt() == 1;
        isAdmin = parcel.readInt() == 1;
        long cTime = parcel.readLong();
        // A missing date is written as -1, and only positive values become a Date, so an epoch
        // time of exactly 0 also comes back as null.
        if (cTime > 0) {
            created = new Date(cTime);
        }
        long mTime = parcel.readLong();
        if (mTime > 0) {
            modified = new Date(mTime);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Null strings are written as "" so every slot is present, which means a round trip turns
        // null into "" for each of these fields.
        out.writeString(id != null ? id : "");
        out.writeString(userId != null ? userId : "");
        out.writeString(name != null ? name : "");
        out.writeString(description != null ? description : "");
        out.writeString(imageUrl != null ? imageUrl : "");
        out.writeString(coverUrl != null ? coverUrl : "");
        out.writeString(appId != null ? appId : "");
        out.writeString(rootObjectId != null ? rootObjectId : "");
        out.writeString(rootObjectType != null ? rootObjectType : "");
        out.writeString(roleInGroup != null ? roleInGroup : "");
        out.writeString(statusInGroup != null ? statusInGroup : "");
        out.writeString(ownerId != null ? ownerId : "");
        out.writeString(modifiedText != null ? modifiedText : "");
        out.writeInt(memberCount);
        out.writeInt(pendingCount);
        out.writeInt(order);
        out.writeInt(likesCount);
        out.writeInt(commentsCount);
        out.writeInt(viewsCount);
        out.writeInt(flagged ? 1 : 0);
        out.writeInt(isClosed ? 1 : 0);
        out.writeInt(isJoined ? 1 : 0);
        out.writeInt(isAdmin ? 1 : 0);
        // The dates go last, as epoch milliseconds or -1 when absent, matching the constructor's
        // final two reads.
        out.writeLong(created != null ? created.getTime() : -1);
        out.writeLong(modified != null ? modified.getTime() : -1);
    }

    /**
     * Android uses CREATOR to rebuild instances. newArray only allocates an array, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<GroupEntry> CREATOR
            = new Parcelable.Creator<GroupEntry>() {
        public GroupEntry createFromParcel(Parcel in) {
            return new GroupEntry(in);
        }
        public GroupEntry[] newArray(int size) { return new GroupEntry[size]; }
    };

    @Override
    public String getTitle() { return "Group"; }

    @Override
    public String getSubtitle() { return "groups"; }
}
