/*
 * Binds the songs REST resource and adds a GET route ending in /cover, registered under a name
 * ending in .getCovers.
 */
package app.player.ui;

public class SongsResource extends ApiModel<ApiResponse> {

    public SongsResource() {
        super("songs", "songs", ApiResponse.class);
    }

    @Override
    public RestContract createContract() {
        RestContract builder = super.createContract();
        String name = getClassName();
        builder.addItem(new Route("/" + getNameForRestUrl() + "/cover", "GET"), name + ".getCovers");
        return builder;
    }
}
