package app.player.ui;

import java.util.Map;

import orion.lib.services.event.model.EventSummary;

public class ArtistEventMapper {

   public static void fillArtistEvent(Map map, EventSummary entry) {
      PostMapper.fillPost(map, entry);
      // label is filled from the "artistEventId" key.
      entry.label = MapUtils.getString(map, "artistEventId");
   }

}
