/*
 * Extends a song entry with download state by hooking into SongEntry's parcel read and write
 * steps. Both overrides run the parent step first, so these five fields sit after the song's
 * fields in the parcel, in the same order on each side.
 */
package orion.lib.services.download;

import android.os.Parcel;

import orion.lib.services.song.model.SongEntry;

public class DownloadEntry extends SongEntry {



    public int progress;
    public int status;
    public boolean pinned;
    public boolean cached;
    public String localPath;





    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        progress = in.readInt();
        status = in.readInt();
        pinned = in.readInt() == 1;
        cached = in.readInt() == 1;
        localPath = in.readString();
    }

    @Override
    protected void writeFields(Parcel dest, int flags) {
        super.writeFields(dest, flags);
        dest.writeInt(progress);
        dest.writeInt(status);
        dest.writeInt(pinned ? 1 : 0);
        dest.writeInt(cached ? 1 : 0);
        // A null localPath is written as "" and so comes back as an empty string.
        dest.writeString(localPath != null ? localPath : "");
    }

}
