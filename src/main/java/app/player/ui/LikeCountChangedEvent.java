/*
 * Immutable bus event for a changed like state; liked is true when the object was liked and false
 * when it was unliked.
 */
package app.player.ui;

/**
 * The object with this id and type was liked or unliked.
 */
public class LikeCountChangedEvent {
    public final String objectId;
    public final String objectType;
    public final boolean liked;

    public LikeCountChangedEvent(String objectId, String objectType, boolean liked) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.liked = liked;
    }
}
