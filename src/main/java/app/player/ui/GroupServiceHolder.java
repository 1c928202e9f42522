/*
 * Static cache of one GroupService from the factory last set; getService rebuilds from the stored
 * factory when the cache is null, so setFactory must come first.
 */
package app.player.ui;

public class GroupServiceHolder<T extends Post> extends EmptyMarker {

	private static GroupService service;
	
	private static ApiProvider factory;

	public static void setFactory(ApiProvider factory) {
	    GroupServiceHolder.factory = factory;
	    GroupServiceHolder.service = (GroupService) factory.getApi();
	}

	public static GroupService getService() {
		if (service == null) {
			setFactory(factory);
		}

		return service;
	}
}
