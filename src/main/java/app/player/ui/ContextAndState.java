/*
 * Immutable pair of an Android Context and a Parcelable state, passed as one value.
 */
package app.player.ui;

import android.content.Context;
import android.os.Parcelable;

public class ContextAndState {
    public final Context context;
    public final Parcelable state;

    public ContextAndState(Context context, Parcelable state) {
        this.context = context;
        this.state = state;
    }
}
