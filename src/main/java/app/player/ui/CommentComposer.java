/*
 * Carries a request to open one object's comments: the object's id and type, the context to open
 * them from, and whether the composer opens with them.
 */
package app.player.ui;

import android.content.Context;

/**
 * Asks for the comments of an object to be opened, with the composer when compose is set.
 */
public class CommentComposer {
    public final Context context;
    public final String objectId;
    public final String objectType;
    public final boolean compose;

    public CommentComposer(Context context, String objectId, String objectType, boolean compose) {
        this.context = context;
        this.objectId = objectId;
        this.objectType = objectType;
        this.compose = compose;
    }
}
