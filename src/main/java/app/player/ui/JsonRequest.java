/*
 * Adapts a raw string reply to a JSONObject callback: non-empty text is parsed, and a parse
 * failure goes to onError instead of onSuccess.
 */
package app.player.ui;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reply handling for methods whose JSON object reply is read as is.
 */
public class JsonRequest {

    /**
     * An empty reply gives null.
     */
    public abstract static class Callback implements Adapter.Callback {

        @Override
        public void onSuccess(String response) {
            JSONObject json = null;
            if (!TextUtils.isEmpty(response)) {
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    onError(e);
                    // Returning here stops onSuccess from also being called after the error.
                    return;
                }
            }
            onSuccess(json);
        }

        public abstract void onSuccess(JSONObject response);
    }
}
