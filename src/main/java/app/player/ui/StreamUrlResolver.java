/*
 * Finds a playable Uri for a queue item and reports it through UrlCallback. A non-null display
 * name is parsed and returned at once. A TrackInfo with hasCover set and a non-empty encodedTitle
 * is looked up as a YouTube video through YouTubeStreamTask, and the result arrives later in
 * onStreamsLoaded. Anything else is reported as an error at once. The immediate paths check the
 * callback for null before calling it.
 */
package app.player.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import orion.lib.musicplayercore.QueueItem;

public class StreamUrlResolver {
    private UrlCallback callback;
    private QueueItem song;
    private Context context;

    public StreamUrlResolver(Context context, QueueItem song, UrlCallback callback) {
        this.context = context;
        this.song = song;
        this.callback = callback;
    }

    public void resolveUrl() {
        String preferredUrl = song.getDisplayName();
        if (preferredUrl != null) {
            if (callback != null) {
                callback.onUrlFound(Uri.parse(preferredUrl));
            }
            return;
        }

        if (song instanceof TrackInfo) {
            TrackInfo trackInfo = (TrackInfo) song;
            // Both hasCover and a non-empty encodedTitle are required before a lookup starts.
            if (!trackInfo.hasCover || TextUtils.isEmpty(trackInfo.encodedTitle)) {
                // No video id so cannot play
                if (callback != null) {
                    callback.onUrlError(new RuntimeException("URL not found"));
                }
            } else {
                resolveYoutubeUrl(trackInfo.encodedTitle);
            }
        } else {
            if (callback != null) {
                callback.onUrlError(new RuntimeException("URL not found"));
            }
        }
    }

    private void resolveYoutubeUrl(final String videoId) {
        YouTubeStreamTask streamTask = new YouTubeStreamTask(context) {
            @Override
            public void onStreamsLoaded(final String videoId, SparseArray<YouTubeStream> streams) {
                Logger.info("YouTube link for videoId:" + videoId);
                // A null or empty stream set ends in onUrlError.
                if (streams == null || streams.size() == 0) {
                    Logger.info("YouTube link: NOT FOUND");
                    callback.onUrlError(new RuntimeException("URL NOT FOUND"));
                    return;
                }

                String youtubeUrl = null;
                // Takes the first stream in ascending key order whose height is -1 or at least 360
                // and whose URL is non-empty. With heights 240 then 360, the 360 stream is chosen.
                // A qualifying stream with an empty URL does not stop the search.
                for (int i = 0; i < streams.size(); i++) {
                    YouTubeStream stream = streams.get(streams.keyAt(i));
                    if (stream.getFormat().getHeight() == -1 || stream.getFormat().getHeight() >= 360) {
                        youtubeUrl = stream.getUrl();
                        if (!TextUtils.isEmpty(youtubeUrl)) {
                            break;
                        }
                    }
                }

                // When no stream qualified, youtubeUrl is still null or empty and the error path
                // runs.
                if (!TextUtils.isEmpty(youtubeUrl)) {
                    callback.onUrlFound(Uri.parse(youtubeUrl));
                } else {
                    Logger.info("YouTube link: NOT FOUND");
                    callback.onUrlError(new RuntimeException("URL NOT FOUND"));
                }
            }
        };

        // No progress UI is shown, the task may be cancelled, and videoId is handed to it as its
        // single argument.
        streamTask.setShowProgress(false);
        streamTask.setCancellable(true);
        streamTask.execute(videoId);
    }

    public interface UrlCallback {
        void onUrlFound(Uri uri);
        void onUrlError(Exception ex);
    }
}
