package app.player.ui;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the like and unlike actions that list rows post on the bus (ParcelableCallbackState: the
 * liked post, the new liked state, and the callback that corrects the row on failure).
 */
public class LikeActionHandler {

    @Subscribe
    public void onLikeAction(final ParcelableCallbackState event) {
        Post post = (Post) event.state;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", TextWrapUtils.addPrefix(post.id));

        LikeServiceHolder.setFactory(new LikeApiFactory(AppConfig2.getInstance().getHttpClient()));
        LikeServiceHolder.getService().like(event.cancelable, params, new ItemCallback() {
            @Override
            public void onSuccess(Post result) {
                if (event.callback != null) {
                    event.callback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (event.callback != null) {
                    event.callback.onFailure(error);
                }
            }
        });
    }
}
