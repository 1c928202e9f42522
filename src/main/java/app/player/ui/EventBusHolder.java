/*
 * Holds one process-wide EventBus2 and posts every event to it on the main thread; registration
 * goes straight to the same bus.
 */
package app.player.ui;

import android.os.Handler;

import orion.lib.core.AppContext;

// event bus for communication

public class EventBusHolder {
	private static final EventBusHolder instance = new EventBusHolder(); 
	private static final EventBus2 bus = new EventBus2();
	
	private EventBusHolder() {
		
	}
	
	public static EventBusHolder getInstance() {
		return instance;
	}
	
	/**
	 * register and unregister are synchronized on this holder, but post is not.
	 */
	public synchronized void register(Object handler) {
		bus.register(handler); 
	}	

	public synchronized void unregister(Object handler) {
		bus.unregister(handler); 
	}
	
	public void post(Object object) {
		postOnMainThread(object);
	}

	// delivers the event on the main thread
	public void postOnMainThread(final Object object) {
		// Builds a new main-looper Handler for each post, so delivery is deferred even when called
		// on the main thread; AppContext.application must already be set.
		new Handler(AppContext.application.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				bus.post(object);
			}
		});
	}	
}
