package orion.lib.services.event.model;

import app.player.ui.Post;

/**
 * A Post subtype carrying only an artist event id; it is not Parcelable.
 */
public class EventSummary extends Post {

    public String artistEventId;

    public EventSummary() {
        super();
    }
}
