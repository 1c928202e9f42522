/*
 * Provides a PostApi over the bios endpoint that parses each response map into a BioEntry through
 * BioMapper.
 */
package app.player.ui;

import java.util.Map;

public class BiosRequestFactory extends ApiProviderBase {

   public BiosRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      return new PostApiBase<BiosEndpoint>(api, BiosEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createBio(data);
         }

         public BioEntry createBio(Map response) {
            BioEntry entry = new BioEntry();
            // A null map yields an empty BioEntry rather than null.
            if(response != null) {
               BioMapper.fillBio(response, entry);
            }
            return entry;
         }

      };
   }

}
