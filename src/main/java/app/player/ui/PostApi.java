package app.player.ui;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PostApi {

  void findAll(int count, int page, Object groupId, JSONObject where,
               JSONArray include, JSONArray subInclude, Map<String, Object> urlParams,
               ListCallback callback);

  void findAllWithString(int count, int page, String groupId, JSONObject where,
               JSONArray include,
               ListCallback callback);

  void findAllByIds(int count, int page, ArrayList<String> ids, JSONObject where,
                    ListCallback callback);

  void count(ItemCallback callback);

  void deleteById(String id, ItemCallback callback);

  void deleteRelated(String host, String hostId, String post, ItemCallback callback);

  void findById(String id, JSONArray include, ItemCallback callback);

  void create(Map<String, Object> params, ItemCallback callback);

  void save(Map<String, Object> params, ItemCallback callback);

}
