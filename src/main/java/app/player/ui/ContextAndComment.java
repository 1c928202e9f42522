/*
 * Immutable pair of an Android Context and a CommentEntry, letting both travel as one object.
 */
package app.player.ui;

import android.content.Context;

import orion.lib.services.likecomment.model.CommentEntry;

public class ContextAndComment {
    public final Context context;
    public final CommentEntry comment;

    public ContextAndComment(Context context, CommentEntry comment) {
        this.context = context;
        this.comment = comment;
    }
}
