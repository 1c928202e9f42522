/*
 * Holds one news item on top of the shared Post fields and moves it as an Android Parcel. A Parcel
 * stores values by position only, so writeToParcel and the Parcel constructor must handle the same
 * fields in the same order and with the same types. CREATOR is the hook Android uses to reach that
 * constructor.
 */
package orion.lib.services.news;

import android.os.Parcel;
import android.os.Parcelable;

import app.player.ui.Post;

import java.util.Date;

public class NewsEntry extends Post implements Parcelable {

	public String title;
	public String text;
	public String icon;
	public String link;
	public String cover;
	
	public boolean published;
	
	public Date sourceDate;
	
	@Override
	public String getTitle() { return "News"; }
	@Override
	public String getSubtitle() { return "news"; }
	
    @Override
    public int describeContents() {
            return 0;
    }
    
    public static final Parcelable.Creator<NewsEntry> CREATOR = new Parcelable.Creator<NewsEntry>()
	{
		@Override
		public NewsEntry createFromParcel(Parcel p)
		{
			return new NewsEntry(p);
		}
		
		@Override
		public NewsEntry[] newArray(int size)
		{
			return new NewsEntry[size];
		}
		
	};
	
    public NewsEntry() { }
    
	/**
	 * Reads ten strings, six ints and three longs back in the order writeToParcel wrote them.
	 * Inserting a field in one method but not at the same spot in the other shifts every later
	 * read.
	 */
	public NewsEntry(Parcel p)
	{
		this.id = p.readString();
		this.userId = p.readString();
		this.title = p.readString();
		this.text = p.readString();
		this.icon = p.readString();
		this.link = p.readString();
		this.cover = p.readString();
		this.rootObjectId = p.readString();
		this.rootObjectType = p.readString();
		this.modifiedText = p.readString();
		this.order = p.readInt();
		this.likesCount = p.readInt();
		this.commentsCount = p.readInt();
		this.viewsCount = p.readInt();
		
		// Booleans travel as ints, so only an exact 1 gives true and any other value gives false.
		this.flagged = p.readInt() == 1;
		this.published = p.readInt() == 1;
		
		// A value of -1 stands for a null date. Any value not above zero, the epoch included,
		// leaves created unassigned instead of building a Date.
		long tmp_created = p.readLong();
		if (tmp_created > 0)
			this.created = new Date(tmp_created);
		
		long tmp_modified = p.readLong();
		if (tmp_modified > 0)
			this.modified = new Date(tmp_modified);
		
		long tmp_source = p.readLong();
		if (tmp_source > 0)
			this.sourceDate = new Date(tmp_source);
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Null strings are written as empty strings, so a null title comes back as "" rather than
		// null after a round trip.
		out.writeString(this.id != null ? this.id : "");
		out.writeString(this.userId != null ? this.userId : "");
		out.writeString(this.title != null ? this.title : "");
		out.writeString(this.text != null ? this.text : "");
		out.writeString(this.icon != null ? this.icon : "");
		out.writeString(this.link != null ? this.link : "");
		out.writeString(this.cover != null ? this.cover : "");
		out.writeString(this.rootObjectId != null ? this.rootObjectId : "");
		out.writeString(this.rootObjectType != null ? this.rootObjectType : "");
		out.writeString(this.modifiedText != null ? this.modifiedText : "");
		out.writeInt(this.order);
		out.writeInt(this.likesCount);
		out.writeInt(this.commentsCount);
		out.writeInt(this.viewsCount);
		out.writeInt(this.flagged ? 1 : 0);
		out.writeInt(this.published ? 1 : 0);
		out.writeLong(this.created != null ? this.created.getTime() : -1);
		out.writeLong(this.modified != null ? this.modified.getTime() : -1);
		out.writeLong(this.sourceDate != null ? this.sourceDate.getTime() : -1);
	}
}
