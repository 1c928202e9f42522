/*
 * Bridges the transport to models: a non-empty reply is parsed as a JSON object, flattened by
 * JsonHelper.toMap and built by the repository's createObject, and the result reaches the
 * ObjectCallback.
 */
package app.player.ui;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Parses a JSON object reply into the repository's model; an empty reply gives null.
 */
public class ApiRequest<T> implements Adapter.Callback {
    private final ModelRepository repository;
    private final ObjectCallback<T> callback;

    public ApiRequest(ModelRepository repository, ObjectCallback<T> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        T object = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                object = (T) repository.createObject(JsonHelper.toMap(new JSONObject(response)));
            } catch (Exception e) {
                onError(e);
                return;
            }
        }
        callback.onSuccess(object);
    }

    @Override
    public void onError(Throwable t) {
        callback.onError(t);
    }
}
