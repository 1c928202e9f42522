/*
 * Immutable pair of an Android Context and a Post that is held as its params.
 */
package app.player.ui;

import android.content.Context;

public class ContextAndParams {
    public final Context context;
    public final Post params;

    public ContextAndParams(Context context, Post params) {
        this.context = context;
        this.params = params;
    }
}
