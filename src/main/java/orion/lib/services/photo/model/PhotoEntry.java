/*
 * Holds one photo with its URLs, size and visibility on top of the shared Post fields, parcels it
 * for Android, and derives a group id from groupPhotoKey. writeToParcel and the Parcel constructor
 * must stay in lockstep: eight strings, then eight ints including the two booleans, then two dates
 * as longs.
 */
package orion.lib.services.photo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.player.ui.Post;

import java.util.Date;

public class PhotoEntry extends Post implements Parcelable {

	public String thumbnailUrl;
	public String url;

	/**
	 * Read by isGroupPhoto and getGroupId; the group id is whatever remains after the marker text
	 * is removed.
	 */
	public String groupPhotoKey;
	
	public int width;
	public int height;
	public int sizeBytes;
	
	public boolean visible;
	
	@Override
	public String getTitle() { return "Photo"; }
    @Override
    public String getSubtitle() { return "photos"; }
	
	public PhotoEntry() { }
	
    @Override
    public int describeContents() {
            return 0;
    }
    
    public static final Parcelable.Creator<PhotoEntry> CREATOR = new Parcelable.Creator<PhotoEntry>()
	{
		@Override
		public PhotoEntry createFromParcel(Parcel p)
		{
			return new PhotoEntry(p);
		}
		
		@Override
		public PhotoEntry[] newArray(int size)
		{
			return new PhotoEntry[size];
		}
		
	};
    
	public PhotoEntry(Parcel p)
	{
		this.id = p.readString();
		this.thumbnailUrl = p.readString();
		this.url = p.readString();
		this.groupPhotoKey = p.readString();
		this.rootObjectId = p.readString();
		this.rootObjectType = p.readString();
		this.modifiedText = p.readString();
		this.userId = p.readString();
		
		this.width = p.readInt();
		this.height = p.readInt();
		this.sizeBytes = p.readInt();
		this.likesCount = p.readInt();
		this.commentsCount = p.readInt();
		this.viewsCount = p.readInt();
		
		// visible is read before flagged, mirroring writeToParcel. Swapping them would silently
		// swap the two flags.
		this.visible = p.readInt() == 1;
		this.flagged = p.readInt() == 1;
		
		// A -1 or any other non-positive time leaves the date unassigned.
		long tmp_created = p.readLong();
		if (tmp_created > 0)
			this.created = new Date(tmp_created);
		
		long tmp_modified = p.readLong();
		if (tmp_modified > 0)
			this.modified = new Date(tmp_modified);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.id != null ? this.id : "");
		out.writeString(this.thumbnailUrl != null ? this.thumbnailUrl : "");
		out.writeString(this.url != null ? this.url : "");
		out.writeString(this.groupPhotoKey != null ? this.groupPhotoKey : "");
		out.writeString(this.rootObjectId != null ? this.rootObjectId : "");
		out.writeString(this.rootObjectType != null ? this.rootObjectType : "");
		out.writeString(this.modifiedText != null ? this.modifiedText : "");
		out.writeString(this.userId != null ? this.userId : "");
		out.writeInt(this.width);
		out.writeInt(this.height);
		out.writeInt(this.sizeBytes);
		out.writeInt(this.likesCount);
		out.writeInt(this.commentsCount);
		out.writeInt(this.viewsCount);
		out.writeInt(this.visible ? 1 : 0);
		out.writeInt(this.flagged ? 1 : 0);
		out.writeLong(this.created != null ? this.created.getTime() : -1);
		out.writeLong(this.modified != null ? this.modified.getTime() : -1);
	}
	
	/**
	 * True only for a non-empty key that contains the marker anywhere, not just at the start. A
	 * null or empty key gives false without reaching contains.
	 */
	public boolean isGroupPhoto() {
		return !TextUtils.isEmpty(this.groupPhotoKey) && this.groupPhotoKey.contains("groupphotos_");
	}
	
	public String getGroupId() {
		// Removes every occurrence of the marker: "groupphotos_42" gives "42", and
		// "a_groupphotos_7" gives "a_7". Returns null whenever isGroupPhoto is false.
		return isGroupPhoto() ? this.groupPhotoKey.replace("groupphotos_", "") : null;
	}
}
