/*
 * Immutable pair of an Android Context and a name string.
 */
package app.player.ui;

import android.content.Context;

public class ContextAndName {
    public final Context context;
    public final String name;

    public ContextAndName(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
