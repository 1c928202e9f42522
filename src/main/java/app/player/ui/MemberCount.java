package app.player.ui;

/**
 * A count returned by the server (e.g. unread notifications).
 */
public class MemberCount {
    public int count;
}
