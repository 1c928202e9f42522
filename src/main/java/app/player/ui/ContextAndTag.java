/*
 * Immutable pair of an Android Context and a tag string.
 */
package app.player.ui;

import android.content.Context;

public class ContextAndTag {
    public final Context context;
    public final String tag;

    public ContextAndTag(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }
}
