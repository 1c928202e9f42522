/*
 * Sets up the app's services once per process, in a fixed order: the database, the Facebook SDK,
 * the default extension, the app config and this class's cache. It then registers two static
 * subscribers on the shared event bus. One of them turns each TrackEvent into a Facebook app event
 * named by the event's action, with objectType and objectId as parameters.
 */
package orion.app;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.otto.Subscribe;

import app.player.ui.AppConfig;
import app.player.ui.BaseApplication;
import app.player.ui.DatabaseProvider;
import app.player.ui.DefaultExtension;
import app.player.ui.EventBusHolder;
import app.player.ui.ExtensionLoader;
import app.player.ui.LikeActionHandler;
import app.player.ui.TrackEvent;
import orion.lib.core.AppContext;

public class Application extends BaseApplication {

	/**
	 * Initialized in onCreate after AppConfig, so its init runs once the config is set up.
	 */
	private final OrionApplication cache = new OrionApplication();
	/** One handler for the process's one bus, however often an Application is created. */
	private static final LikeActionHandler likeActionHandler = new LikeActionHandler();
	/** Hands each tracked action (a play) to the analytics, with the object's type and id. */
	private static final Object trackEventHandler = new Object() {
		@Subscribe
		public void trackEvent(TrackEvent event) {
			Bundle parameters = new Bundle();
			parameters.putString("objectType", event.objectType);
			parameters.putString("objectId", event.objectId);
			// A new logger is made for each event. It is built from the process-wide
			// AppContext.application rather than from this instance, because the subscriber is
			// static.
			AppEventsLogger.newLogger(AppContext.application).logEvent(event.action, parameters);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		DatabaseProvider.initDatabase(this);
		FacebookSdk.sdkInitialize(this);
		ExtensionLoader.install(this, new DefaultExtension());
		AppConfig.getInstance().init(this);
		cache.init(this);
		// The handlers are registered last, so that any event they receive arrives after every
		// service above has been initialized.
		EventBusHolder.getInstance().register(likeActionHandler);
		EventBusHolder.getInstance().register(trackEventHandler);
	}
}
