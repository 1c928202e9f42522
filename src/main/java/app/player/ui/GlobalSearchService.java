/*
 * Runs a global search and turns the JSON reply into one flat list of typed entries. search builds
 * the query map, GlobalApi.search sends it, and the callback walks the reply object, whose keys
 * are type names and whose array values hold item maps; each item goes through the mapper for its
 * type. The list mixes entry classes, so callers must check each element's type. search does not
 * call parse, which returns a bare Post.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumParser;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.artist.ArtistParser;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsEntryMapper;
import orion.lib.services.song.model.SongEntry;

public class GlobalSearchService extends PostApiBase<GlobalApi> {

	public GlobalSearchService(EncryptedStorage session) {
		super(session, GlobalApi.class);
	}

	/**
	 * Same as the full overload with extended set to false, so the s flag is never sent.
	 */
	public void search(String types, String query, int skip, int limit, String rootObjectIds, ListCallback callback) {

		search(types, query, skip, limit, rootObjectIds, false, callback);
	}
	
	public void search(String types, String query, int skip, int limit, String rootObjectIds, boolean extended, final ListCallback callback) {

		Map<String, Object> params = new HashMap<>();
		params.put("limit", limit);
		params.put("skip", skip);
		params.put("q", query);
		params.put("types", types);
		
		// The s parameter is sent as the string "1" only when extended is true; otherwise the key
		// is left out.
		if(extended){
		    params.put("s", "1");
		}
		
		// rootObjectIds is added only when non-null and non-empty, so null and an empty string
		// both omit the key.
		if(!TextUtils.isEmpty(rootObjectIds)){
		    params.put("rootObjectIds", rootObjectIds);
		}

		model.search(params, new JsonRequest.Callback() {

			@Override
			public void onSuccess(JSONObject map) {

				if (callback != null) {
					List entries = new ArrayList();
					// A null reply still yields onSuccess with an empty list.
					if (map != null) {
					    
						try {
							
                            // Keys are visited in the iterator's order and each type's items are
                            // appended as a block; for a reply like {"Song":[a,b],"Artist":[c]}
                            // the list holds two SongEntry objects then one ArtistEntry when the
                            // iterator yields Song first.
                            Iterator<String> iter = map.keys();
                            
                            while (iter.hasNext()){
                                String type = iter.next();
                                Object obj = map.get(type);
                                // Keys whose value is not an array, and array elements that are
                                // not maps after JsonHelper.toList, are skipped without notice.
                                if(obj instanceof JSONArray){
                                    JSONArray array = (JSONArray)obj;
                                    List list = JsonHelper.toList(array);
                                    for (Object ob : list) {
                                        if (ob instanceof Map) {
                                            Map item = (Map) ob;

                                            // Type names match case-insensitively, so "song" and
                                            // "SONG" both produce a SongEntry; items under any
                                            // unlisted key are dropped.
                                            if (type.equalsIgnoreCase("Album")) {
                                                AlbumEntry entry = new AlbumEntry();
                                                AlbumParser.fillAlbum(item, entry);
                                                entries.add(entry);
                                            } else if (type.equalsIgnoreCase("Song")) {
                                                SongEntry entry = new SongEntry();
                                                SongMapper.fillSong(item, entry);
                                                entries.add(entry);
                                            } else if (type.equalsIgnoreCase("MusicVideo")) {
                                                MusicVideoEntry entry = new MusicVideoEntry();
                                                MusicVideoMapper.populate(item, entry);
                                                entries.add(entry);

                                            } else if (type.equalsIgnoreCase("Artist")) {
                                                ArtistEntry entry = new ArtistEntry();
                                                ArtistParser.fillArtist(item, entry);
                                                entries.add(entry);                                            
                                            } else if (type.equalsIgnoreCase("Group")) {
                                                GroupEntry entry = new GroupEntry();
                                                GroupMapper.fillGroupEntry(item, entry);
                                                entries.add(entry);                                                
                                            } else if (type.equalsIgnoreCase("Album")) {
                                                AlbumEntry entry = new AlbumEntry();
                                                AlbumParser.fillAlbum(item, entry);
                                                entries.add(entry);                                                
                                            } else if (type.equalsIgnoreCase("News")) {
                                                NewsEntry entry = new NewsEntry();
                                                NewsEntryMapper.populate(item, entry);
                                                entries.add(entry);                                              
                                            }
                                        }
                                    }
                                }
                            }
							
						} catch (Exception e) {
							// Any exception while walking the reply is only logged; the callback
							// still receives the entries built before the failure, so a partial
							// list reaches the caller as if it were complete.
							Logger.d("Exception:"+e);
						}
					}

					callback.onSuccess(entries);
				}

			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onError(e);
				}

			}

		});
	}

	/**
	 * Always returns a fresh empty Post, whatever the map holds.
	 */
	@Override
	public Post parse(Map map) {
		return new Post();
	}

}
