/*
 * Binds the album model to the "albums" names, with ApiResponse as its response type.
 */
package orion.lib.services.album;

import app.player.ui.ApiModel;
import app.player.ui.ApiResponse;

public class AlbumQuery extends ApiModel<ApiResponse> {
    public AlbumQuery() {
        super("albums", "albums", ApiResponse.class);
    }
}
