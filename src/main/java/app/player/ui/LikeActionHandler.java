/*
 * Bus subscriber that turns a posted ParcelableCallbackState into a like call and reports the
 * outcome to the event's callback when one is set.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the like and unlike requests the screens post on the bus and sends them through
 * LikeService (POST likes, POST likes/u); the event's callback gets the outcome.
 */
public class LikeActionHandler {

    @Subscribe
    public void likeActionEvent(final ParcelableCallbackState event) {
        // The event's state is cast to Post, so an event carrying anything else throws
        // ClassCastException here. The event's cancelable flag is passed through as the liked
        // argument.
        send((Post) event.state, event.cancelable, new ItemCallback<Post>() {
            @Override
            public void onSuccess(Post post) {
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

    /**
     * The object is named by its "_"-prefixed id and its type (Post.getTitle()).
     */
    private void send(Post item, boolean liked, ItemCallback<Post> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", TextWrapUtils.addPrefix(item.id));
        params.put("objectType", item.getTitle());

        // A factory over the shared HTTP client is set before every call, ahead of getService.
        LikeServiceHolder.setFactory(new LikeApiFactory(AppConfig2.getInstance().getHttpClient()));
        LikeServiceHolder.getService().like(liked, params, callback);
    }
}
