/*
 * Holds one playlist item, carrying a playlistId and an objectType on top of the shared Post
 * fields, and parcels it for Android. writeToParcel and the Parcel constructor share one field
 * order: seven strings, five ints, then two dates. The referenced object itself is left out.
 */
package orion.lib.services.playlist.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.Date;

/**
 * Элемент плейлиста.
 */
public class PlaylistItemEntry extends Post implements Parcelable {

	/**
	 * The item's song or video is not parceled and is null after unparceling.
	 */
	public Post object;
	
	/**
	 * Written to the Parcel as a string; the object field it describes is not.
	 */
	public String objectType;
	public String playlistId;
	
	@Override
	public String getTitle() { return "PlaylistItem"; }
    @Override
    public String getSubtitle() { return "playlistItems"; }
	
	public PlaylistItemEntry() { }
	
    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
            return 0;
    }

    public static final Parcelable.Creator<PlaylistItemEntry> CREATOR = new Parcelable.Creator<PlaylistItemEntry>()
	{
		@Override
		public PlaylistItemEntry createFromParcel(Parcel p)
		{
			return new PlaylistItemEntry(p);
		}
		
		@Override
		public PlaylistItemEntry[] newArray(int size)
		{
			return new PlaylistItemEntry[size];
		}
		
	};
    
	/**
	 * objectType and playlistId follow id directly, both here and in writeToParcel.
	 */
	public PlaylistItemEntry(Parcel p)
	{
		this.id = p.readString();
		this.objectType = p.readString();
		this.playlistId = p.readString();
		this.rootObjectId = p.readString();
		this.rootObjectType = p.readString();
		this.modifiedText = p.readString();
		this.userId = p.readString();
		// order is the first int, ahead of the counters, as in writeToParcel.
		this.order = p.readInt();
		this.likesCount = p.readInt();
		this.commentsCount = p.readInt();
		this.viewsCount = p.readInt();
		
		this.flagged = p.readInt() == 1;
		
		// A -1 marks a null date; non-positive values leave the date unassigned.
		long tmp_created = p.readLong();
		if (tmp_created > 0)
			this.created = new Date(tmp_created);
		
		long tmp_modified = p.readLong();
		if (tmp_modified > 0)
			this.modified = new Date(tmp_modified);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Null strings are stored as "" and read back as empty strings.
		out.writeString(this.id != null ? this.id : "");
		out.writeString(this.objectType != null ? this.objectType : "");
		out.writeString(this.playlistId != null ? this.playlistId : "");
		out.writeString(this.rootObjectId != null ? this.rootObjectId : "");
		out.writeString(this.rootObjectType != null ? this.rootObjectType : "");
		out.writeString(this.modifiedText != null ? this.modifiedText : "");
		out.writeString(this.userId != null ? this.userId : "");
		out.writeInt(this.order);
		out.writeInt(this.likesCount);
		out.writeInt(this.commentsCount);
		out.writeInt(this.viewsCount);
		out.writeInt(this.flagged ? 1 : 0);
		out.writeLong(this.created != null ? this.created.getTime() : -1);
		out.writeLong(this.modified != null ? this.modified.getTime() : -1);
	}
}
