/*
 * Mutable pair of a Context and a GroupEntry, both public and null until assigned.
 */
package app.player.ui;

import android.content.Context;

import orion.lib.services.group.model.GroupEntry;

public class GroupContextHolder {
    public Context context;
    public GroupEntry group;
}
