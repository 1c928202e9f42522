/*
 * Binds the artist model to the "artists" names, with ApiResponse as its response type.
 */
package orion.lib.services.artist;

import app.player.ui.ApiModel;
import app.player.ui.ApiResponse;

public class ArtistQuery extends ApiModel<ApiResponse> {
    public ArtistQuery() {
        super("artists", "artists", ApiResponse.class);
    }
}
