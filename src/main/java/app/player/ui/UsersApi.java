/*
 * Holds one static UsersProvider for the whole process. init casts the hub's getApi() result, so
 * the hub must be one that yields a UsersProvider, as UsersProviderFactory does.
 */
package app.player.ui;

public class UsersApi<T extends Post> extends EmptyMarker {
    private static ApiProvider serviceHub;
    private static UsersProvider usersProvider;

    public static void init(ApiProvider serviceHub_) {
        serviceHub = serviceHub_;
        usersProvider = (UsersProvider)serviceHub.getApi();
    }

    // Re-creates the provider from the last registered hub when missing
    public static UsersProvider getUsersResource(){
        if (usersProvider == null)
            UsersApi.init(serviceHub);
        return usersProvider;
    }
}
