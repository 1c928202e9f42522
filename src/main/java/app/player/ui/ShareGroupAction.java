/*
 * Immutable request that names a group by id and gives the title to show, with the Context to open
 * the share screen from.
 */
package app.player.ui;

import android.content.Context;

/**
 * Asks for the share screen of a group to be opened.
 */
public class ShareGroupAction {
    public final Context context;
    public final String groupId;
    public final String title;

    public ShareGroupAction(Context context, String groupId, String title) {
        this.context = context;
        this.groupId = groupId;
        this.title = title;
    }
}
