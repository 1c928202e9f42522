/*
 * Mutable row data for the More and About lists; the click handler compares action, and iconResId
 * holds the resource id of the row's icon.
 */
package app.player.ui;

/**
 * One row of the More and About lists: a title, an optional subtitle and the action number the
 * row's click is matched by.
 */
public class MoreItem {
    public String title;
    public String subtitle;
    public int action;
    public int iconResId;

    public MoreItem(String title, String subtitle, int action, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
        this.iconResId = iconResId;
    }
}
