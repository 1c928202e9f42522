/*
 * Immutable pair of an Android Context and a PostEntry, passed together as one value.
 */
package app.player.ui;

import android.content.Context;

import orion.lib.services.timeline.model.PostEntry;

public class ContextAndPost {
    public final Context context;
    public final PostEntry post;

    public ContextAndPost(Context context, PostEntry post) {
        this.context = context;
        this.post = post;
    }
}
