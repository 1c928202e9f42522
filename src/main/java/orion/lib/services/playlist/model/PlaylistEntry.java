/*
 * Holds one playlist on top of the shared Post fields and parcels it for Android. Only ids, names,
 * the type, counts, the flag and two dates are written. The owner and source objects are left out,
 * so a rebuilt entry has both null.
 */
package orion.lib.services.playlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.Date;

import orion.lib.services.user.model.UserEntry;

/**
 * Плейлист.
 */
public class PlaylistEntry extends Post implements Parcelable {

	/**
	 * Neither owner nor source is parceled, so code that reads them after a Parcel round trip must
	 * handle null.
	 */
	public UserEntry owner;
	public Post source;
	
	public String name;
	public String thumbnailUrl;
	public String type;
	
	/**
	 * Parceled right after order, in both directions.
	 */
	public int itemCount;
	
	@Override
	public String getTitle() { return "Playlist"; }
    @Override
    public String getSubtitle() { return "playlists"; }
	
	public PlaylistEntry() { }
	
    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
            return 0;
    }

    public static final Parcelable.Creator<PlaylistEntry> CREATOR = new Parcelable.Creator<PlaylistEntry>()
	{
		@Override
		public PlaylistEntry createFromParcel(Parcel p)
		{
			return new PlaylistEntry(p);
		}
		
		@Override
		public PlaylistEntry[] newArray(int size)
		{
			return new PlaylistEntry[size];
		}
		
	};
    
	/**
	 * Order must mirror writeToParcel; type sits between modifiedText and userId, and order
	 * precedes itemCount.
	 */
	public PlaylistEntry(Parcel p)
	{
		this.id = p.readString();
		this.name = p.readString();
		this.thumbnailUrl = p.readString();
		this.rootObjectId = p.readString();
		this.rootObjectType = p.readString();
		this.modifiedText = p.readString();
		this.type = p.readString();
		this.userId = p.readString();
		
		this.order = p.readInt();
		this.itemCount = p.readInt();
		this.likesCount = p.readInt();
		this.commentsCount = p.readInt();
		this.viewsCount = p.readInt();
		
		this.flagged = p.readInt() == 1;
		
		// Dates written as -1 when null are skipped here, as is any time at or before the epoch.
		long tmp_created = p.readLong();
		if (tmp_created > 0)
			this.created = new Date(tmp_created);
		
		long tmp_modified = p.readLong();
		if (tmp_modified > 0)
			this.modified = new Date(tmp_modified);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Null strings become "", so a null type reads back as an empty string, not null.
		out.writeString(this.id != null ? this.id : "");
		out.writeString(this.name != null ? this.name : "");
		out.writeString(this.thumbnailUrl != null ? this.thumbnailUrl : "");
		out.writeString(this.rootObjectId != null ? this.rootObjectId : "");
		out.writeString(this.rootObjectType != null ? this.rootObjectType : "");
		out.writeString(this.modifiedText != null ? this.modifiedText : "");
		out.writeString(this.type != null ? this.type : "");
		out.writeString(this.userId != null ? this.userId : "");
		out.writeInt(this.order);
		out.writeInt(this.itemCount);
		out.writeInt(this.likesCount);
		out.writeInt(this.commentsCount);
		out.writeInt(this.viewsCount);
		out.writeInt(this.flagged ? 1 : 0);
		out.writeLong(this.created != null ? this.created.getTime() : -1);
		out.writeLong(this.modified != null ? this.modified.getTime() : -1);
	}
}
