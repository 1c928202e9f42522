/*
 * Endpoint model that passes "bios" for both ApiModel strings and expects ApiResponse.
 */
package app.player.ui;

public class BiosEndpoint extends ApiModel<ApiResponse> {

   public BiosEndpoint() {
      super("bios", "bios", ApiResponse.class);
   }

}
