/*
 * Static cache of one AccessLogService built by the factory last passed to setFactory; getService
 * rebuilds from the stored factory when the cache is null, so setFactory must run before first
 * use.
 */
package app.player.ui;

public class AccessLogServiceHolder<T extends Post> extends EmptyMarker {

    private static AccessLogService service;

    private static ApiProvider factory;

    public static void setFactory(ApiProvider factory) {
        AccessLogServiceHolder.factory = factory;
        AccessLogServiceHolder.service = (AccessLogService) factory.getApi();
    }

    public static AccessLogService getService() {
        if (service == null) {
            setFactory(factory);
        }

        return service;
    }
}
