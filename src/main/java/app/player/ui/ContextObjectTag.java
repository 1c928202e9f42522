/*
 * Immutable bundle of an Android Context, an untyped payload object and a tag string.
 */
package app.player.ui;

import android.content.Context;

public class ContextObjectTag {
    public final Context context;
    public final Object payload;
    public final String tag;

    public ContextObjectTag(Context context, Object payload, String tag) {
        this.context = context;
        this.payload = payload;
        this.tag = tag;
    }
}
