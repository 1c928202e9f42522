package orion.app;

import com.facebook.FacebookSdk;

import app.player.ui.AppConfig;
import app.player.ui.BaseApplication;
import app.player.ui.DatabaseProvider;
import app.player.ui.DefaultExtension;
import app.player.ui.EventBusHolder;
import app.player.ui.ExtensionLoader;
import app.player.ui.LikeActionHandler;

/**
 * Application subclass whose onCreate runs the process-wide setup before any activity starts.
 */
public class Application extends BaseApplication {

	private final OrionApplication cache = new OrionApplication();
	/** One handler for the process's one bus, however often an Application is created. */
	private static final LikeActionHandler likeActionHandler = new LikeActionHandler();

	@Override
	public void onCreate() {
		super.onCreate();

		// The database is initialised first, ahead of the SDK, extension and config setup below.
		DatabaseProvider.initDatabase(this);
		FacebookSdk.sdkInitialize(this);
		ExtensionLoader.install(this, new DefaultExtension());
		AppConfig.getInstance().init(this);
		cache.init(this);
		EventBusHolder.getInstance().register(likeActionHandler);
	}
}
