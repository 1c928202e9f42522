/*
 * Provides a PostApi over the artist-agenda endpoint whose parse step turns each response map into
 * an EventSummary through ArtistEventMapper.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.event.model.EventSummary;

public class ArtistAgendaRequestFactory extends ApiProviderBase {

   public ArtistAgendaRequestFactory(EncryptedStorage pref) {
      super(pref);
   }

   @Override
   public PostApi getApi() {
      return new PostApiBase<ArtistAgendaArtistEventsEndpoint>(api, ArtistAgendaArtistEventsEndpoint.class) {

         @Override
         public Post parse(Map data) {
            return createArtistEvent(data);
         }

         // Builds the EventSummary type, whereas ArtistEventsRequestFactory builds full EventEntry
         // objects; a null map gives an empty summary.
         public EventSummary createArtistEvent(Map response) {
            EventSummary entry = new EventSummary();
            if(response != null) {
               ArtistEventMapper.fillArtistEvent(response, entry);
            }
            return entry;
         }
      };
   }

}
