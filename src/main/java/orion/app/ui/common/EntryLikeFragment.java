/*
 * Asks a shared like service to mark which loaded posts the user has liked, then refreshes the
 * adapter, and decides how a failed like action is rolled back. loadLikedList installs a new
 * service factory on the shared holder before each request, so the service it gets uses the
 * current HTTP client. Results come back through onLikedListLoaded or onLikedListError, which
 * subclasses may override.
 */
package orion.app.ui.common;

import app.player.ui.AppConfig;
import app.player.ui.AppConfig2;
import app.player.ui.LikeApiFactory;
import app.player.ui.LikeServiceHolder;
import app.player.ui.ListCallback;
import app.player.ui.Logger;
import app.player.ui.Post;

import java.util.List;

import org.apache.http.client.HttpResponseException;

public abstract class EntryLikeFragment extends PagedListFragment2 {


    public <T extends Post> void loadLikedList(List<T> entries, String entityName) {
        // When isMusyLayout is true, no request is made and neither callback runs.
        if (!AppConfig.getInstance().isMusyLayout()) {
            LikeServiceHolder.setFactory(new LikeApiFactory(AppConfig2.getInstance().getHttpClient()));
            LikeServiceHolder.getService().markLiked(entries, entityName, new ListCallback<T>() {
                @Override
                public void onSuccess(List<T> items) {
                    onLikedListLoaded(items);
                }

                @Override
                public void onError(Throwable throwable) {
                    onLikedListError(throwable);
                }
            });
        }
    }


    protected <T extends Post> void onLikedListLoaded(List<T> list) {
        Logger.info("Loaded liked list with success");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    protected void onLikedListError(Throwable throwable) {
        Logger.debug(throwable.getMessage());
    }


    protected void onLikeFailed(Post entry, Throwable error) {
        Logger.debug("LikeActionEvent - onFailed():" + error);
        // Only an HTTP 500 counts as a server error. Then the current flag is passed with messed
        // false; any other error passes the inverted flag with messed true.
        boolean isServerError = (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 500);
        if (isServerError) {
            updateLikeCount(entry, entry.flagged, false);
        } else {
            updateLikeCount(entry, !entry.flagged, true);
        }
    }


    /**
     * Only logs the values; changing the post is left to overrides.
     */
    protected void updateLikeCount(Post entry, boolean liked, boolean messed) {
        Logger.info(String.format("updateLikeCount - [entryId:%s] - [liked:%s] - [updated:%s]", entry.id,
                liked ? "true" : "false", messed ? "true" : "false"));
    }

}
