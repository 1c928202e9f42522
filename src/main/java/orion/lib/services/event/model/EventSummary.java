package orion.lib.services.event.model;

import app.player.ui.Post;

/**
 * A Post subtype carrying only a label; it is not Parcelable.
 */
public class EventSummary extends Post {

    public String label;

    public EventSummary() {
        super();
    }
}
