package app.player.ui;

/**
 * A group changed; the group screen reloads.
 */
public class GroupUpdatedEvent {
}
