/*
 * Adapter callback that builds typed models from a JSON array reply. Each element becomes a map,
 * which ModelRepository.createObject wraps; the finished list or the error goes to the
 * ModelListCallback.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Parses a JSON array reply into a list of the repository's models; an empty reply gives an
 * empty list.
 */
public class ListRequest<T> implements Adapter.Callback {
    private final ModelRepository repository;
    private final ModelListCallback<T> callback;

    public ListRequest(ModelRepository repository, ModelListCallback<T> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        List<T> list = new ArrayList<T>();
        if (!TextUtils.isEmpty(response)) {
            try {
                for (Object item : JsonHelper.toList(new JSONArray(response))) {
                    // The cast to T is unchecked. An element that is not a JSON object fails the
                    // Map cast, and the whole reply then goes to onError with no partial list.
                    list.add((T) repository.createObject((Map) item));
                }
            } catch (Exception e) {
                onError(e);
                return;
            }
        }
        callback.onSuccess(list);
    }

    @Override
    public void onError(Throwable t) {
        callback.onError(t);
    }
}
