/*
 * Generic repository that maps model operations onto named remote methods through
 * invokeStaticMethod. Typed callbacks are wrapped in ApiRequest or ListRequest so that results
 * arrive as T. createContract adds relation and count routes to the inherited REST contract, and
 * the method names that deleteRelated and count pass match the suffixes registered there.
 */
package app.player.ui;

import java.util.HashMap;
import java.util.Map;

public class ApiModel<T extends ApiResponse> extends ModelRepository {
  
  @Override
  public BaseModel createBaseModel(Map data) {
    return createObject(data);
  }

  public ApiModel(String name) {
    super(name);
  }

  public ApiModel(String name, String alias, Class clazz) {
    super(name, alias, clazz);
  }

  @Override
  public RestContract createContract() {
    RestContract model = super.createContract();
    String name = getClassName();
    // Both relation routes share one path and differ only by HTTP verb; the :pk, :type and :fk
    // placeholders match the keys that deleteRelated puts in its params map.
    model.addItem(new Route("/" + getNameForRestUrl() + "/:pk/:type/rel/:fk", "PUT"), name + ".postRelated");
    model.addItem(new Route("/" + getNameForRestUrl() + "/:pk/:type/rel/:fk", "DELETE"), name + ".deleteRelated");
    model.addItem(new Route("/" + getNameForRestUrl() + "/count", "GET"), name + ".count");
    return model;
  }

  @Override
  public ApiResponse createObject(Map data) {
    return super.createObject(data);
  }

  public void findById(Object id, Map<String, Object> filter, ObjectCallback<T> callback) {
      // A null filter gets a fresh map, but a non-null one is written into, so the caller's map
      // keeps the added "id" entry afterwards.
      if (filter == null) {
          filter = new HashMap<String, Object>();
      }
      filter.put("id", id);
      invokeStaticMethod("findById", filter, new ApiRequest<T>(this, callback));
  }

  @Override
  public void findAll(ModelListCallback callback, Map params) {
    invokeStaticMethod("all", params, new ListRequest<T>(this, callback));
  }

  public void create(Map<String, Object> params, Adapter.Callback callback) {
    invokeStaticMethod("prototype.create", params, callback);
  }

  public void save(Map<String, Object> params, Adapter.Callback callback) {
    if (params != null && params.containsKey("id")) {
      invokeStaticMethod("prototype.save", params, callback);
    } else {
      invokeStaticMethod("prototype.update", params, callback);
    }
  }

  public void remove(Object id, Adapter.Callback callback) {
    Map params = new HashMap();
    params.put("id", id);
    invokeStaticMethod("prototype.remove", params, callback);
  }

  public void deleteRelated(String pk, String type, String fk, Adapter.Callback callback) {
    Map params = new HashMap();
    params.put("pk", pk);
    params.put("type", type);
    params.put("fk", fk);
    invokeStaticMethod("deleteRelated", params, callback);
  }

  public void count(Adapter.Callback callback) {
    // No parameters are sent, since the route registered for count has no placeholders.
    invokeStaticMethod("count", null, callback);
  }



}
