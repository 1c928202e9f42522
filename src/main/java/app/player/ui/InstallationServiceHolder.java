/*
 * Static cache of one InstallationService from the factory last set; getService rebuilds it from
 * the stored factory when null, so setFactory must run before first use.
 */
package app.player.ui;

public class InstallationServiceHolder<T extends Post> extends EmptyMarker {

	private static InstallationService service;
	
	private static ApiProvider factory;

	public static void setFactory(ApiProvider factory) {
	    InstallationServiceHolder.factory = factory;
		InstallationServiceHolder.service = (InstallationService) factory.getApi();
	}

	public static InstallationService getService() {
		if (service == null) {
			setFactory(factory);
		}

		return service;
	}
}
