/*
 * Immutable bundle of a Parcelable state, a cancelable flag and a callback. The nested callback
 * interface reports either success, or failure with a Throwable.
 */
package app.player.ui;

import android.os.Parcelable;

public class ParcelableCallbackState {
    public final ParcelableCallback callback;
    public final boolean cancelable;
    public final Parcelable state;

    public ParcelableCallbackState(Parcelable state, boolean cancelable, ParcelableCallback callback) {
        this.state = state;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    public interface ParcelableCallback {
        public void onSuccess();
        public void onFailure(Throwable e);
    }
}
