/*
 * Fills an EventSummary with the base Post fields plus its artistEventId string.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.event.model.EventSummary;

public class ArtistEventMapper {

   public static void fillArtistEvent(Map map, EventSummary entry) {
      PostMapper.fillPost(map, entry);
      entry.artistEventId = MapUtils.getString(map, "artistEventId");
   }

}
