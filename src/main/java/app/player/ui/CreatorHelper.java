/*
 * Wraps a ParcelCreator in a ParcelCreatorWrapper to get a Parcelable.Creator.
 */
package app.player.ui;

import android.os.Parcelable;

class CreatorHelper {
    static <T> Parcelable.Creator<T> newCreator(final ParcelCreator<T> creator) {
        return new ParcelCreatorWrapper<T>(creator);
    }
}
