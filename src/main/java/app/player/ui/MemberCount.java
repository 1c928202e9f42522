package app.player.ui;

/**
 * A count returned by the server (e.g. unread notifications).
 */
public class MemberCount extends Post {
    public int count;
}
