/*
 * Carries the edited post in a single final field, set once when the event is built.
 */
package app.player.ui;

import orion.lib.services.timeline.model.PostEntry;

/**
 * A post was edited; timelines showing it reload.
 */
public class PostUpdatedEvent {
    public final PostEntry post;

    public PostUpdatedEvent(PostEntry post) {
        this.post = post;
    }
}
