/*
 * Provides a PostApi over the bulk-attachments endpoint whose parse step turns each map into an
 * AttachmentEntry through AttachmentMapper.
 */
package app.player.ui;

import java.util.Map;

public class AttachmentsRequestFactory extends ApiProviderBase {

   public AttachmentsRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      return new PostApiBase<AttachmentsBulkEndpoint>(api, AttachmentsBulkEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createAttachment(data);
         }

         public AttachmentEntry createAttachment(Map response) {
            AttachmentEntry entry = new AttachmentEntry();
            // A null map still returns an empty AttachmentEntry, never null.
            if(response != null) {
               AttachmentMapper.fillAttachment(response, entry);
            }
            return entry;
         }
      };
   }

}
