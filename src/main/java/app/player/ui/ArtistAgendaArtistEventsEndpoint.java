/*
 * Endpoint model that passes "artistAgendaArtistEvents" for both ApiModel strings and expects
 * ApiResponse.
 */
package app.player.ui;

public class ArtistAgendaArtistEventsEndpoint extends ApiModel<ApiResponse> {

   public ArtistAgendaArtistEventsEndpoint() {
      super("artistAgendaArtistEvents", "artistAgendaArtistEvents", ApiResponse.class);
   }
}
