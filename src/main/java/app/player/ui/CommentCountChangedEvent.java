/*
 * Immutable bus event naming the object whose comment count changed; increased is true for an
 * added comment and false for a removed one.
 */
package app.player.ui;

/**
 * A comment was added to (increased) or removed from the object with this id and type.
 */
public class CommentCountChangedEvent {
    public final String objectId;
    public final String objectType;
    public final boolean increased;

    public CommentCountChangedEvent(String objectId, String objectType, boolean increased) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.increased = increased;
    }
}
