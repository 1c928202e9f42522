package app.player.ui;

/**
 * A row of the side menu or of the About list: title, optional subtitle, the action code a tap
 * runs, and a position (-1 for last).
 */
public class MoreItem {
    public final String title;
    public final String subtitle;
    public final int action;
    public final int position;

    public MoreItem(String title, String subtitle, int action, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
        this.position = position;
    }
}
