/*
 * Provides a PostApi over the reports endpoint whose parse step turns each response map into a
 * ReportEntry through ReportEntryMapper.
 */
package app.player.ui;

import java.util.Map;

public class ReportsRequestFactory extends ApiProviderBase {

   public ReportsRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      return new PostApiBase<ReportsEndpoint>(api, ReportsEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createReportEntry(data);
         }

         public ReportEntry createReportEntry(Map response) {
            ReportEntry entry = new ReportEntry();
            // A null map still returns an empty ReportEntry, never null.
            if(response != null) {
               ReportEntryMapper.fillReportEntry(response, entry);
            }
            return entry;
         }

      };
   }

}
