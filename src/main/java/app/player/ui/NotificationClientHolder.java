/*
 * Keeps one static NotificationClient built from a stored ApiProvider; setSource must run with a
 * provider whose getApi returns a NotificationClient before getInstance is used.
 */
package app.player.ui;

public class NotificationClientHolder<T extends Post> extends EmptyMarker {

    private static NotificationClient instance;
    private static ApiProvider source;

    public static void setSource(ApiProvider apiProvider) {
        source = apiProvider;
        instance = (NotificationClient) source.getApi();
    }


    public static NotificationClient getInstance() {
        if (instance == null) {
            setSource(source);
        }

        return instance;
    }
}
