/*
 * Endpoint model that passes "artistEvents" for both ApiModel strings and expects ApiResponse.
 */
package app.player.ui;

public class ArtistEventsEndpoint extends ApiModel<ApiResponse>  {

   public ArtistEventsEndpoint() {
      super("artistEvents", "artistEvents", ApiResponse.class);
   }

}
