package app.player.ui;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus. Any thread may register and post; EventBusHolder.post2 hands each event to
 * the main thread, so handlers marked with Otto's @Subscribe run there.
 */
public class EventBus2 extends Bus {

    public EventBus2() {
        super(ThreadEnforcer.ANY);
    }
}
