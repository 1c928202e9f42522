/*
 * Generic factory contract for rebuilding T values from a Parcel with a given class loader and for
 * allocating arrays of T.
 */
package app.player.ui;

import android.os.Parcel;

public interface ParcelCreator<T> {
    T createFromParcel(Parcel source, ClassLoader loader);

    T[] newArray(int size);
}
