/*
 * Asynchronous post operations whose results and errors come back through ListCallback or
 * ItemCallback instead of return values. PostApiBase implements them on top of an ApiModel.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PostApi {

  /**
   * In PostApiBase, a skip or limit of zero or less is left out of the query, and urlParams are
   * merged into the request parameters after the filter.
   */
  void findAll(int skip, int limit, Object orderBy, JSONObject where,
               JSONArray include, JSONArray subInclude, Map<String, Object> urlParams,
               ListCallback callback);

  void findAllWithString(int skip, int limit, String orderBy, JSONObject where,
               JSONArray include,
               ListCallback callback);

  void findAllByIds(int skip, int limit, ArrayList<String> orderBy, JSONObject where,
                    ListCallback callback);

  void count(ItemCallback callback);

  void deleteById(String id, ItemCallback callback);

  void deleteRelated(String host, String hostId, String post, ItemCallback callback);

  void findById(String id, JSONArray include, ItemCallback callback);

  void create(Map<String, Object> params, ItemCallback callback);

  void save(Map<String, Object> params, ItemCallback callback);

}
