/*
 * Provides a PostApi over the artist-events endpoint that parses each response map into an
 * EventEntry through EventEntryMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.event.model.EventEntry;

public class ArtistEventsRequestFactory extends ApiProviderBase {

   public ArtistEventsRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      return new PostApiBase<ArtistEventsEndpoint>(api, ArtistEventsEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createEventEntry(data);
         }

         public EventEntry createEventEntry(Map response) {
            EventEntry entry = new EventEntry();
            // A null map yields an empty EventEntry instead of null, so parse never returns null.
            if(response != null) {
               EventEntryMapper.fillEventEntry(response, entry);
            }
            return entry;
         }

      };
   }

}
