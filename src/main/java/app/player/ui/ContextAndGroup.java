/*
 * Immutable bundle of an Android Context, a GroupEntry and an isOwner flag, passed together as one
 * value.
 */
package app.player.ui;

import android.content.Context;

import orion.lib.services.group.model.GroupEntry;

public class ContextAndGroup {
    public final Context context;
    public final GroupEntry group;
    public final boolean isOwner;

    public ContextAndGroup(Context context, GroupEntry group, boolean isOwner) {
        this.context = context;
        this.group = group;
        this.isOwner = isOwner;
    }
}
