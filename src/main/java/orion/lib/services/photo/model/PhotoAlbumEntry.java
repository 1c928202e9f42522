/*
 * Holds one photo album on top of the shared Post fields and parcels it for Android. The Parcel
 * constructor reads strings, ints, a flag and two dates in the order writeToParcel writes them.
 * That order differs from the other entry types, so a layout must not be copied between classes.
 */
package orion.lib.services.photo.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.Date;
import java.util.List;

public class PhotoAlbumEntry extends Post implements Parcelable {
    
	public String title;
	public String description;
	
	/**
	 * Unlike photos, this count is parceled.
	 */
	public int photoCount;
	
	/**
	 * Not written to the Parcel, so an unparceled album has photos null.
	 */
	public List<PhotoEntry> photos;
	
	@Override
	public String getTitle() { return "PhotoAlbum"; }
    @Override
    public String getSubtitle() { return "photoalbums"; }
	
	public PhotoAlbumEntry() { }
	
    @Override
    public int describeContents() {
            return 0;
    }
    
    public static final Parcelable.Creator<PhotoAlbumEntry> CREATOR = new Parcelable.Creator<PhotoAlbumEntry>()
	{
		@Override
		public PhotoAlbumEntry createFromParcel(Parcel p)
		{
			return new PhotoAlbumEntry(p);
		}
		
		@Override
		public PhotoAlbumEntry[] newArray(int size)
		{
			return new PhotoAlbumEntry[size];
		}
		
	};
    
	public PhotoAlbumEntry(Parcel p)
	{
		// title is read second and userId sixth here, matching writeToParcel. Any change to the
		// order in one method must be made in the other.
		this.id = p.readString();
		this.title = p.readString();
		this.rootObjectId = p.readString();
		this.rootObjectType = p.readString();
		this.modifiedText = p.readString();
		this.userId = p.readString();
		this.description = p.readString();
		this.photoCount = p.readInt();
		this.likesCount = p.readInt();
		this.commentsCount = p.readInt();
		this.viewsCount = p.readInt();
		
		this.flagged = p.readInt() == 1;
		
		// When writing, -1 marks a null date. Values of zero or below leave the date unassigned.
		long tmp_created = p.readLong();
		if (tmp_created > 0)
			this.created = new Date(tmp_created);
		
		long tmp_modified = p.readLong();
		if (tmp_modified > 0)
			this.modified = new Date(tmp_modified);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Nulls become empty strings, so null fields read back as "".
		out.writeString(this.id != null ? this.id : "");
		out.writeString(this.title != null ? this.title : "");
		out.writeString(this.rootObjectId != null ? this.rootObjectId : "");
		out.writeString(this.rootObjectType != null ? this.rootObjectType : "");
		out.writeString(this.modifiedText != null ? this.modifiedText : "");
		out.writeString(this.userId != null ? this.userId : "");
		out.writeString(this.description != null ? this.description : "");
		out.writeInt(this.photoCount);
		out.writeInt(this.likesCount);
		out.writeInt(this.commentsCount);
		out.writeInt(this.viewsCount);
		out.writeInt(this.flagged ? 1 : 0);
		out.writeLong(this.created != null ? this.created.getTime() : -1);
		out.writeLong(this.modified != null ? this.modified.getTime() : -1);
	}
}
