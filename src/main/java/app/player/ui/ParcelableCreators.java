/*
 * Builds a Parcelable.Creator from a ParcelCreator, using the creator from CreatorHelper from
 * HONEYCOMB_MR2 on and a plain adapter below that level.
 */
package app.player.ui;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCreators {
    public static <T> Parcelable.Creator<T> createCreator(ParcelCreator<T> creator) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return CreatorHelper.newCreator(creator);
        } else {
            return new ParcelableCreatorAdapter<T>(creator);
        }
    }

    static class ParcelableCreatorAdapter<T> implements Parcelable.Creator<T> {
        final ParcelCreator<T> reader;

        public ParcelableCreatorAdapter(ParcelCreator<T> reader) {
            this.reader = reader;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // The plain Creator interface supplies only the Parcel, so null fills the second
            // argument.
            return reader.createFromParcel(source, null);
        }

        @Override
        public T[] newArray(int size) {
            // Array creation is passed straight to the wrapped reader.
            return reader.newArray(size);
        }
    }
}
