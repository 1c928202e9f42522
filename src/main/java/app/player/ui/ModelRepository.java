/*
 * Names one remote model and routes its calls. createContract maps REST routes to method names,
 * and invokeStaticMethod sends a named call through the adapter given to setAdapter. createObject
 * turns a reply map into a model object. setAdapter must run before any call, or
 * invokeStaticMethod fails on a null adapter.
 */
package app.player.ui;

import java.util.Map;

/**
 * A named remote model: its default REST routes, its model class and the calls made through the
 * adapter that created it (RestAdapter.createRepository).
 */
public class ModelRepository {
    private final String className;
    private final String nameForRestUrl;
    private final Class modelClass;
    private RestAdapter adapter;

    public ModelRepository(String className) {
        this(className, null, null);
    }

    public ModelRepository(String className, String nameForRestUrl, Class modelClass) {
        this.className = className;
        this.nameForRestUrl = nameForRestUrl;
        this.modelClass = modelClass;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The path segment of the model's routes; the class name when none was given.
     */
    public String getNameForRestUrl() {
        // For example, with className "Song" and no URL name given, the routes use the path /Song.
        return nameForRestUrl != null ? nameForRestUrl : className;
    }

    void setAdapter(RestAdapter adapter) {
        this.adapter = adapter;
    }

    public RestContract createContract() {
        RestContract contract = new RestContract();
        String path = "/" + getNameForRestUrl();
        // Collection routes use /name and item routes use /name/:id. For example, GET /Song/:id
        // maps to Song.findById, and GET /Song maps to Song.all, the name that findAll calls.
        contract.addItem(new Route(path, "POST"), className + ".prototype.create");
        contract.addItem(new Route(path + "/:id", "PUT"), className + ".prototype.save");
        contract.addItem(new Route(path, "PUT"), className + ".prototype.update");
        contract.addItem(new Route(path + "/:id", "DELETE"), className + ".prototype.remove");
        contract.addItem(new Route(path + "/:id", "GET"), className + ".findById");
        contract.addItem(new Route(path, "GET"), className + ".all");
        return contract;
    }

    public ApiResponse createObject(Map data) {
        ApiResponse object;
        try {
            // modelClass needs a public no-argument constructor and must extend ApiResponse. If
            // instantiating or casting fails, the error becomes an IllegalStateException naming
            // the class.
            object = modelClass != null ? (ApiResponse) modelClass.newInstance() : new ApiResponse();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + modelClass, e);
        }
        object.setData(data);
        return object;
    }

    public BaseModel createBaseModel(Map data) {
        BaseModel model = new BaseModel();
        model.setData(data);
        return model;
    }

    public void invokeStaticMethod(String method, Map params, Adapter.Callback callback) {
        // Method names are qualified with the class name, so "all" is sent as "Song.all" for a
        // Song repository.
        adapter.invokeStaticMethod(className + "." + method, params, callback);
    }

    public void findAll(ModelListCallback callback, Map params) {
        // The reply goes through ListRequest, which builds each element with createObject.
        invokeStaticMethod("all", params, new ListRequest(this, callback));
    }
}
