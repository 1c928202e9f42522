/*
 * Holds one event as a Post subtype with a venue, a location, an active flag and an event date,
 * and can rebuild it from a Parcel. The Parcel constructor reads what writeToParcel writes, in the
 * same order: eight strings, four ints, two flags, then three dates as epoch milliseconds.
 */
package orion.lib.services.event.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.Date;

public class EventEntry extends Post implements Parcelable {

    // Properties
    public String title;
    public String venue;
    public String location;
    public boolean active;
    /**
     * Parceled like created and modified: written as -1 when null.
     */
    public Date eventDate;

    @Override
    public int describeContents() { return 0; }

    // Empty constructor
    public EventEntry() {}

    /**
     * A field added to one side must go to the same position on the other side. Strings that were
     * null on write come back as empty strings.
     */
    public EventEntry(Parcel in) {
        id = in.readString();
        userId = in.readString();
        title = in.readString();
        venue = in.readString();
        location = in.readString();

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
        active = in.readInt() == 1 ? true : false;

        // Dates
        long dtc = in.readLong();
        if (dtc > 0l) {
            created = new Date(dtc);
        }
        long dtm = in.readLong();
        if (dtm > 0l) {
            modified = new Date(dtm);
        }
        // A date written as -1 for null, or any value at or before the epoch, leaves the field
        // null.
        long dtd = in.readLong();
        if (dtd > 0l) {
            eventDate = new Date(dtd);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Strings
        dest.writeString(id != null ? id : "");
        dest.writeString(userId != null ? userId : "");
        dest.writeString(title != null ? title : "");
        dest.writeString(venue != null ? venue : "");
        dest.writeString(location != null ? location : "");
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
        dest.writeInt(active ? 1 : 0);

        // Dates
        long time = -1;
        dest.writeLong(created != null ? created.getTime() : time);
        time = -1;
        dest.writeLong(modified != null ? modified.getTime() : time);
        time = -1;
        // eventDate is written last, matching the third date read in the Parcel constructor.
        dest.writeLong(eventDate != null ? eventDate.getTime() : time);
    }

    public static final Parcelable.Creator<EventEntry> CREATOR = new Parcelable.Creator<EventEntry>() {
        public EventEntry createFromParcel(Parcel in) {
            return new EventEntry(in);
        }

        public EventEntry[] newArray(int size) {
            return new EventEntry[size];
        }
    };

    @Override
    public String getTitle() { return "ArtistEvent"; }

    @Override
    public String getSubtitle() { return "artistEvents"; }
}
