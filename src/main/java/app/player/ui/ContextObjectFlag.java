/*
 * Immutable bundle of an Android Context, an untyped payload object and an isEnabled flag.
 */
package app.player.ui;

import android.content.Context;

public class ContextObjectFlag {
    public final Context context;
    public final Object payload;
    public final boolean isEnabled;

    public ContextObjectFlag(Context context, Object payload, boolean isEnabled) {
        this.context = context;
        this.payload = payload;
        this.isEnabled = isEnabled;
    }
}
