/*
 * Carries the unread total, which MainContainerFragment shows on its last tab.
 */
package app.player.ui;

/**
 * The number of unread notifications.
 */
public class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
