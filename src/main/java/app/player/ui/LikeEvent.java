package app.player.ui;

import android.os.Parcelable;

/**
 * Asks for a like (or unlike) of an item to be sent; the callback reports the outcome.
 */
public class LikeEvent {

    public interface LikeCallback {
        void onSuccess();

        void onFailure(Throwable ex);
    }

    public final Parcelable item;
    public final boolean liked;
    public final LikeCallback callback;

    public LikeEvent(Parcelable item, boolean liked, LikeCallback callback) {
        this.item = item;
        this.liked = liked;
        this.callback = callback;
    }
}
