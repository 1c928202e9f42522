/*
 * Holds a music video's links, descriptive text, local file data, counters and flags, and carries
 * them through Android Parcels. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, including Post's ogImageUrl, externalUrl and externalLinkEnabled.
 * loadFromCursor can also fill an instance from a media Cursor, setting only the id, title, url
 * and duration. getDisplayTitle chooses a label from whichever text fields are present.
 */
package orion.lib.services.musicvideo.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.player.ui.Post;

import java.util.Date;

public class MusicVideoEntry extends Post implements Parcelable {

    public String url;
    public String artist;
    public String album;
    public String thumbnailUrl;
    public String coverUrl;
    public String previewUrl;
    public String channelName;
    public String description;
    public String filePath;
    public String tag;
    public String genre;
    public String title;
    public String mimeType;
    /** Local art path the video rows fall back to when there is no thumbnail. */
    public String quality;

    public int viewCount;
    public int durationSeconds;

    public boolean isFavorite;
    public boolean isDownloaded;
    public boolean isNew;
    public boolean isHd;
    public boolean isLive;
    /**
     * Stays -1 until loadFromCursor or a parcel sets it. Because it is a boxed Long, it must be
     * non-null whenever writeToParcel runs, since writeLong unboxes it.
     */
    public Long mediaId = -1L;

    /**
     * Leaves the fields at their defaults, with mediaId at -1.
     */
    public MusicVideoEntry() {}

    /**
     * Twenty strings are read, then five counts, then seven flags, then mediaId and the two dates.
     * Any change here needs the same change at the same position in writeToParcel.
     */
    public MusicVideoEntry(Parcel parcel) {
        super();
        id = parcel.readString();
        userId = parcel.readString();
        url = parcel.readString();
        artist = parcel.readString();
        album = parcel.readString();
        thumbnailUrl = parcel.readString();
        coverUrl = parcel.readString();
        previewUrl = parcel.readString();
        channelName = parcel.readString();
        description = parcel.readString();
        filePath = parcel.readString();
        mimeType = parcel.readString();
        rootObjectId = parcel.readString();
        rootObjectType = parcel.readString();
        modifiedText = parcel.readString();
        ogImageUrl = parcel.readString();
        externalUrl = parcel.readString();
        tag = parcel.readString();
        genre = parcel.readString();
        title = parcel.readString();
        viewCount = parcel.readInt();
        durationSeconds = parcel.readInt();
        likesCount = parcel.readInt();
        commentsCount = parcel.readInt();
        viewsCount = parcel.readInt();
        isFavorite = parcel.readInt() == 1;
        isDownloaded = parcel.readInt() == 1;
        isNew = parcel.readInt() == 1;
        flagged = parcel.readInt() == 1;
        externalLinkEnabled = parcel.readInt() == 1;
        isHd = parcel.readInt() == 1;
        isLive = parcel.readInt() == 1;
        // mediaId sits between the flags and the dates, in the same slot the writer uses.
        mediaId = parcel.readLong();
        long cTime = parcel.readLong();
        // Only positive times become a Date, so the -1 written for a missing date, and an epoch
        // time of 0, both leave the field null.
        if (cTime > 0) {
            created = new Date(cTime);
        }
        long mTime = parcel.readLong();
        if (mTime > 0) {
            modified = new Date(mTime);
        }
    }

    // First non-empty of: title, external URL (if enabled), image URLs, channel, album; else the file path.
    public String getDisplayTitle() {
        // TextUtils.isEmpty treats null and "" alike. For example, with an empty title,
        // externalUrl "x" and externalLinkEnabled false, the URL is skipped and thumbnailUrl is
        // tried next. If every candidate is empty, filePath is returned even when it is itself
        // null.
        return !TextUtils.isEmpty(title) ? title :
                (!TextUtils.isEmpty(externalUrl) && externalLinkEnabled ? externalUrl :
                        (!TextUtils.isEmpty(thumbnailUrl) ? thumbnailUrl :
                                (!TextUtils.isEmpty(coverUrl) ? coverUrl :
                                        (!TextUtils.isEmpty(previewUrl) ? previewUrl :
                                                (!TextUtils.isEmpty(channelName) ? channelName :
                                                        (!TextUtils.isEmpty(album) ? album : filePath))))));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Null strings are written as "", so after a round trip these fields read as "" rather
        // than null.
        out.writeString(id != null ? id : "");
        out.writeString(userId != null ? userId : "");
        out.writeString(url != null ? url : "");
        out.writeString(artist != null ? artist : "");
        out.writeString(album != null ? album : "");
        out.writeString(thumbnailUrl != null ? thumbnailUrl : "");
        out.writeString(coverUrl != null ? coverUrl : "");
        out.writeString(previewUrl != null ? previewUrl : "");
        out.writeString(channelName != null ? channelName : "");
        out.writeString(description != null ? description : "");
        out.writeString(filePath != null ? filePath : "");
        out.writeString(mimeType != null ? mimeType : "");
        out.writeString(rootObjectId != null ? rootObjectId : "");
        out.writeString(rootObjectType != null ? rootObjectType : "");
        out.writeString(modifiedText != null ? modifiedText : "");
        out.writeString(ogImageUrl != null ? ogImageUrl : "");
        out.writeString(externalUrl != null ? externalUrl : "");
        out.writeString(tag != null ? tag : "");
        out.writeString(genre != null ? genre : "");
        out.writeString(title != null ? title : "");
        out.writeInt(viewCount);
        out.writeInt(durationSeconds);
        out.writeInt(likesCount);
        out.writeInt(commentsCount);
        out.writeInt(viewsCount);
        // Each flag is written as 1 or 0, in the order favorite, downloaded, new, flagged,
        // externalLinkEnabled, hd, live, which the constructor reads back in the same order.
        out.writeInt(isFavorite ? 1 : 0);
        out.writeInt(isDownloaded ? 1 : 0);
        out.writeInt(isNew ? 1 : 0);
        out.writeInt(flagged ? 1 : 0);
        out.writeInt(externalLinkEnabled ? 1 : 0);
        out.writeInt(isHd ? 1 : 0);
        out.writeInt(isLive ? 1 : 0);
        // Unboxing happens here, so a null mediaId would throw at this point.
        out.writeLong(mediaId);
        // The dates are written as epoch milliseconds, or -1 when absent.
        out.writeLong(created != null ? created.getTime() : -1);
        out.writeLong(modified != null ? modified.getTime() : -1);
    }

    public static final Parcelable.Creator<MusicVideoEntry> CREATOR
            = new Parcelable.Creator<MusicVideoEntry>() {
        public MusicVideoEntry createFromParcel(Parcel in) {
            return new MusicVideoEntry(in);
        }
        public MusicVideoEntry[] newArray(int size) { return new MusicVideoEntry[size]; }
    };

    /**
     * Returns fixed labels that are the same for every instance.
     */
    @Override
    public String getTitle() { return "MusicVideo"; }

    @Override
    public String getSubtitle() { return "musicvideos"; }

    // Reads id, title, url and duration (in ms) from the cursor's first four columns.
    public void loadFromCursor(Context ctx, Cursor found) {
        // k walks columns 0 to 3 in turn, so the cursor's projection must list id, title, url and
        // duration in that order.
        int k = 0;
        mediaId = found.getLong(k++);
        title = found.getString(k++);
        url = found.getString(k++);
        // Integer division truncates, so a duration of 185432 ms becomes 185 seconds.
        durationSeconds = (int)(found.getLong(k++) / 1000);
        // The string id mirrors the numeric mediaId, so 42 becomes "42".
        id = String.valueOf(mediaId);
    }

}
