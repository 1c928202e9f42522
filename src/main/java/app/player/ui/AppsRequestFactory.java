/*
 * Provides a PostApi over the apps endpoint that parses each response map into an AppEntry through
 * AppEntryMapper.
 */
package app.player.ui;

import java.util.Map;

public class AppsRequestFactory extends ApiProviderBase {

   public AppsRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      return new PostApiBase<AppsEndpoint>(api, AppsEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createAppEntry(data);
         }

         public AppEntry createAppEntry(Map response) {
            AppEntry entry = new AppEntry();
            // A null map gives an empty AppEntry rather than null.
            if(response != null) {
               AppEntryMapper.fillAppEntry(response, entry);
            }
            return entry;
         }

      };
   }

}
