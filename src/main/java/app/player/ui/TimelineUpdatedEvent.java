package app.player.ui;

/**
 * The timeline changed; timeline screens reload.
 */
public class TimelineUpdatedEvent {
}
