/*
 * Immutable tracking record: the action taken, the type of object acted on and that object's id.
 */
package app.player.ui;

/**
 * A user action (e.g. "play") on an object of a type, for tracking.
 */
public class TrackEvent {
    public final String action;
    public final String objectType;
    public final String objectId;

    public TrackEvent(String action, String objectType, String objectId) {
        this.action = action;
        this.objectType = objectType;
        this.objectId = objectId;
    }
}
