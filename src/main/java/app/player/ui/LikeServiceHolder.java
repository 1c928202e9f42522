/*
 * Static cache of one LikeService from the factory last set; getService rebuilds from the stored
 * factory when null, so setFactory must run first.
 */
package app.player.ui;

public class LikeServiceHolder<T extends Post> extends EmptyMarker {

	private static LikeService service;
	
	private static ApiProvider factory;

	public static void setFactory(ApiProvider factory) {
	    LikeServiceHolder.factory = factory;
		LikeServiceHolder.service = (LikeService) factory.getApi();
	}

	public static LikeService getService() {
		if (service == null) {
			setFactory(factory);
		}

		return service;
	}
}
