/*
 * Holds a user's profile details as a Post subclass that Android can pass in a Parcel. The Parcel
 * constructor reads back exactly what writeToParcel writes: the two inherited ids, six profile
 * strings with first name, last name and email in that order, then three flags as 1 or 0 ints.
 * Null strings are written as empty strings, so they come back empty rather than null.
 */
package orion.lib.services.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

public class UserEntry extends Post implements Parcelable {
    public String email;
    public String firstName;
    public String lastName;
    public String avatarUrl;
    public String bio;
    public String location;

    public boolean isVerified;
    public boolean isPrivate;
    public boolean isBanned;

    public UserEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id and userId are taken from the inherited fields; the other inherited fields keep
     * their defaults after unparcelling.
     */
    public UserEntry(Parcel parcel) {
        this.id         = parcel.readString();
        this.userId     = parcel.readString();

        this.firstName  = parcel.readString();
        this.lastName   = parcel.readString();
        this.email      = parcel.readString();
        this.avatarUrl  = parcel.readString();
        this.bio        = parcel.readString();
        this.location   = parcel.readString();

        // Only 1 reads back as true.
        this.isVerified = parcel.readInt() == 1;
        this.isPrivate  = parcel.readInt() == 1;
        this.isBanned   = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id         != null ? this.id         : "");
        parcel.writeString(this.userId     != null ? this.userId     : "");

        parcel.writeString(this.firstName  != null ? this.firstName  : "");
        parcel.writeString(this.lastName   != null ? this.lastName   : "");
        parcel.writeString(this.email      != null ? this.email      : "");
        parcel.writeString(this.avatarUrl  != null ? this.avatarUrl  : "");
        parcel.writeString(this.bio        != null ? this.bio        : "");
        parcel.writeString(this.location   != null ? this.location   : "");

        parcel.writeInt(this.isVerified ? 1 : 0);
        parcel.writeInt(this.isPrivate  ? 1 : 0);
        parcel.writeInt(this.isBanned   ? 1 : 0);
    }

    /**
     * Also used when a PostEntry reads its nested user through readParcelable.
     */
    public static final Creator<UserEntry> CREATOR = new Creator<UserEntry>() {
        @Override
        public UserEntry createFromParcel(Parcel parcel) {
            return new UserEntry(parcel);
        }

        @Override
        public UserEntry[] newArray(int size) {
            return new UserEntry[size];
        }
    };

    @Override
    public String getTitle() { return "User"; }

    @Override
    public String getSubtitle() { return "users"; }
}
