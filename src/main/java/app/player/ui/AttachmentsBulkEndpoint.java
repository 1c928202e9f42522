/*
 * Endpoint model that passes "attachments/bulk" for both ApiModel strings and expects ApiResponse.
 */
package app.player.ui;

public class AttachmentsBulkEndpoint extends ApiModel<ApiResponse>{

   public AttachmentsBulkEndpoint() {
      super("attachments/bulk", "attachments/bulk", ApiResponse.class);
   }
}
