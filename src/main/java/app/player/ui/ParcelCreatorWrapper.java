/*
 * Adapts a ParcelCreator, which always takes a class loader, to Android's
 * Parcelable.ClassLoaderCreator.
 */
package app.player.ui;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreatorWrapper<T> implements Parcelable.ClassLoaderCreator<T> {
    private final ParcelCreator<T> creator;

    public ParcelCreatorWrapper(ParcelCreator<T> creator) {
        this.creator = creator;
    }

    public T createFromParcel(Parcel source) {
        // Calls without a loader are forwarded with a null loader.
        return creator.createFromParcel(source, null);
    }

    public T createFromParcel(Parcel p, ClassLoader loader) {
        return creator.createFromParcel(p, loader);
    }

    public T[] newArray(int size) {
        return creator.newArray(size);
    }
}
