/*
 * Implements PostApi by turning query arguments into a JSON filter string, sent as the "filter"
 * parameter of the ApiModel that EncryptedStorage.createRepository returns. Each result arrives as
 * an ApiResponse, is converted with toMap and turned into a Post by the subclass's parse, then
 * handed to the caller's callback; errors go to onError. Every query variant ends in findAll. With
 * a null callback the request still runs, but its result is dropped.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PostApiBase<T extends ApiModel> implements PostApi {

  /**
   * Created once in the constructor from the repository for clz and shared by every call. The cast
   * to T is unchecked, so clz must yield an ApiModel of that type.
   */
  protected final T model;

  public PostApiBase(EncryptedStorage api, Class clz) {
    model = (T) api.createRepository(clz);
  }

  @Override
  public void findAllWithString(int skip, int limit, String orderBy, JSONObject where,
                                JSONArray include, ListCallback callback) {
    findAllWithStringAndSub(skip, limit, orderBy, where, include, null, callback);
    
  }

  @Override
  public void findAllByIds(int skip, int limit, ArrayList<String> orderBy, JSONObject where,
                          ListCallback callback) {
    JSONArray order = null;
    // A null or empty list sends no order; otherwise each entry becomes one element of the order
    // array, in list order.
    if (!CollectionUtils.isEmpty(orderBy)) {
      order = new JSONArray();
      for (String field : orderBy) {
        order.put(field);
      }
    }
    queryAll(skip, limit, order, where, null, null, callback);
  }

  public void findAllWithStringAndSub(int skip, int limit, String orderBy, JSONObject params,
                                JSONArray include, JSONArray subInclude,
                            ListCallback callback) {
    JSONArray order = null;
    // A single order string is sent as a one-element array; for example, "created DESC" becomes
    // ["created DESC"].
    if (orderBy != null) {
      order = new JSONArray();
      order.put(orderBy);
    }
    queryAll(skip, limit, order, params, include, subInclude, callback);
  }

  private void queryAll(int skip, int limit, JSONArray order, JSONObject params,
                        JSONArray include, JSONArray subInclude, ListCallback callback) {

    findAll(skip, limit, order, params, include, subInclude, null, callback);
  }

  @Override
  public void findAll(int skip, int limit, Object orderBy, JSONObject where, JSONArray include,
                      JSONArray subInclude, Map<String, Object> urlParams, ListCallback callback) {
    String filterData = null;
    try {
      // Example: skip 0, limit 20, where {"groupId": "g1"} and order ["created DESC"] give a
      // filter with only limit, where and order, because a zero skip is left out.
      JSONObject filter = new JSONObject();
      if (skip > 0) {
        filter.put("skip", skip);
      }
      if (limit > 0) {
        filter.put("limit", limit);
      }
      if (where != null) {
        filter.put("where", where);
      }
      if (include != null) {
        filter.put("include", include);
      }
      if (subInclude != null) {
        filter.put("subInclude", subInclude);
      }
      if (orderBy != null) {
        filter.put("order", orderBy);
      }
      // An empty filter still serialises as {}, so "filter" is sent on every call unless building
      // the JSON threw and left filterData null.
      filterData = filter.toString();
    } catch (Exception e) {
      Logger.error("Exception:" + e);
    }
    Map<String, Object> params = new HashMap<String, Object>();
    if (!TextUtils.isEmpty(filterData)) {
      params.put("filter", filterData);
    }
    if (urlParams != null) {
      // urlParams are copied last, so a "filter" key among them replaces the one built above.
      params.putAll(urlParams);
    }
    model.findAll(new ReportingResultCallback<ApiResponse>() {
      @Override
      public void onSuccess(List<ApiResponse> result) {
        if (callback != null) {
          List<Post> data = new ArrayList<>();
          // The server's list order is kept, and each item goes through parse, so the subclass
          // decides the concrete Post type.
          for (ApiResponse item : result) {
            Post post = parse(item.toMap());
            data.add(post);
          }
          callback.onSuccess(data);
        }
      }

      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    }, params);

  }

  @Override
  public void findById(String id, JSONArray include, ItemCallback callback) {
    String filterData = null;
    try {
      JSONObject filter = new JSONObject();
      if (include != null) {
        filter.put("include", include);
      }
      // As in findAll, the filter is {} when include is null, and ApiModel.findById then adds the
      // id to this params map.
      filterData = filter.toString();
    } catch (Exception e) {
      Logger.error("Exception:" + e);
    }
    Map<String, Object> params = new HashMap<String, Object>();
    if (!TextUtils.isEmpty(filterData)) {
      params.put("filter", filterData);
    }

    model.findById(id, params, new ReportingQueryCallback<ApiResponse>() {
      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }

      @Override
      public void onSuccess(ApiResponse result) {
        if (callback != null) {
          Post data = parse(result.toMap());
          callback.onSuccess(data);
        }
      }
    });
  }

  @Override
  public void create(Map<String, Object> params, ItemCallback callback) {
    // ApiRequest adapts the typed query callback to the Adapter.Callback that ApiModel.create
    // expects, so the created object arrives as an ApiResponse ready to parse.
    model.create(params, new ApiRequest(model, new ReportingQueryCallback<ApiResponse>() {
      @Override
      public void onSuccess(ApiResponse result) {
        if (callback != null) {
          Post created = parse(result.toMap());
          callback.onSuccess(created);
        }
      }

      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    }));
  }

  @Override
  public void save(Map<String, Object> params, ItemCallback callback) {
    // ApiModel.save chooses its remote method by whether params holds an "id" key; the saved
    // object is parsed the same way as in create.
    model.save(params, new ApiRequest(model, new ReportingQueryCallback<ApiResponse>() {
      @Override
      public void onSuccess(ApiResponse result) {
        if (callback != null) {
          Post created = parse(result.toMap());
          callback.onSuccess(created);
        }
      }

      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    }));
  }

  @Override
  public void deleteById(String id, final ItemCallback callback) {
    model.remove(id, new ReportingCallback() {
      @Override
      public void onSuccess(String result) {
        if (callback != null) {
          // The remove call yields only a string, so the caller gets null instead of a Post.
          callback.onSuccess(null);
        }
      }

      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  @Override
  public void deleteRelated(String host, String hostId, String post, final ItemCallback callback) {
    // The arguments map in order onto the pk, type and fk placeholders of the DELETE relation
    // route registered in ApiModel.createContract.
    model.deleteRelated(host, hostId, post, new ReportingCallback() {
      @Override
      public void onSuccess(String result) {
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  @Override
  public void count(final ItemCallback callback) {
    model.count(new ApiRequest(model, new ReportingQueryCallback<ApiResponse>() {
      @Override
      public void onSuccess(ApiResponse result) {
        if (callback != null) {
          // Only count is filled and every other Post field stays at its default, so a reply of
          // {"count": 7} yields a PostWithCount whose count is 7.
          PostWithCount countData = new PostWithCount();
          countData.count = MapUtils.getInt(result.toMap(), "count");
          callback.onSuccess(countData);
        }
      }

      @Override
      public void handleError(Throwable error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    }));
  }

  /**
   * Subclasses build their concrete Post from one response map, and every success path above goes
   * through this method.
   */
  public abstract <T extends Post> T parse(Map data);

}
