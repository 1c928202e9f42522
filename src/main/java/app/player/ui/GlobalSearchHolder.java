/*
 * Static cache of the GlobalSearchService from the factory last set; getService rebuilds it from
 * the stored factory when null, so setFactory must be called first.
 */
package app.player.ui;

public class GlobalSearchHolder<T extends Post> extends EmptyMarker {

	private static GlobalSearchService service;
	private static ApiProvider factory;

	public static void setFactory(ApiProvider factory) {
	    GlobalSearchHolder.factory = factory;
		GlobalSearchHolder.service = (GlobalSearchService) factory.getApi();
	}

	public static GlobalSearchService getService() {
		if (service == null) {
			setFactory(factory);
		}

		return service;
	}

}
