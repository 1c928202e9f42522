package app.player.ui;

public class SongsResource extends ApiModel<ApiResponse> {

    public SongsResource() {
        super("songs", "songs", ApiResponse.class);
    }

    @Override
    public RequestBuilder buildRoutes() {
        RequestBuilder builder = super.buildRoutes();
        String name = getModelName();
        // Adds GET /songs/cover, routed to getCovers, alongside the default routes.
        builder.addRoute(new Route("/" + getRestPath() + "/cover", "GET"), name + ".getCovers");
        return builder;
    }
}
