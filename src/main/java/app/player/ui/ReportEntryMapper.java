/*
 * Fills a ReportEntry with the base Post fields only, via PostMapper.
 */
package app.player.ui;

import java.util.Map;

public class ReportEntryMapper {

   public static void fillReportEntry(Map map, ReportEntry entry) {
      PostMapper.fillPost(map, entry);
   }
}
