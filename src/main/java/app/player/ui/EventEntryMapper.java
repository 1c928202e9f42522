/*
 * Fills an EventEntry from an event map after the base Post fields.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.event.model.EventEntry;

public class EventEntryMapper {

   public static void fillEventEntry(Map r, EventEntry entry) {
      PostMapper.fillPost(r, entry);
      entry.location = MapUtils.getString(r, "f_cover");
      entry.venue = MapUtils.getString(r, "location");
      entry.title = MapUtils.getString(r, "title");
      // active mirrors the "isJoinable" flag, and eventDate is parsed from "start" by
      // MapUtils.getDate.
      entry.active = MapUtils.getBoolean(r, "isJoinable");
      entry.eventDate = MapUtils.getDate(r, "start");
   }

}
