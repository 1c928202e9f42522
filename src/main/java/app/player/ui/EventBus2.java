/*
 * Makes registering and unregistering idempotent for each object, tracked by identity, so two
 * objects that are equal still count separately.
 */
package app.player.ui;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus. Any thread may register and post; EventBusHolder.postOnMainThread hands each event to
 * the main thread, so handlers marked with Otto's @Subscribe run there.
 */
public class EventBus2 extends Bus {

    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public EventBus2() {
        // ThreadEnforcer.ANY lifts Otto's main-thread check, so registration and posting work from
        // any thread.
        super(ThreadEnforcer.ANY);
    }

    /** Screens register in more than one lifecycle step: a second register of an object is a no-op. */
    @Override
    public synchronized void register(Object object) {
        if (registered.add(object)) {
            super.register(object);
        }
    }

    @Override
    public synchronized void unregister(Object object) {
        // Unregistering an object that was never registered is skipped instead of reaching Otto.
        if (registered.remove(object)) {
            super.unregister(object);
        }
    }
}
