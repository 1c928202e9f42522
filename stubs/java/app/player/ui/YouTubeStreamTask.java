/*
 * Stand-in for the outside video service that resolves a video id to its stream URLs (it can't be
 * had here): it resolves the id against the backend replacement's /media files, <id>-<height>.mp4,
 * keeping each height the server answers for, and hands them to onStreamsLoaded, keyed by height.
 */
package app.player.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class YouTubeStreamTask extends AsyncTask<String, Void, SparseArray<YouTubeStream>> {

    private static final int[] HEIGHTS = {360, 480, 720, 1080};

    private final Context context;
    private String videoId;
    private boolean useCache = true;
    private boolean ignoreErrors;
    private boolean showProgress;
    private boolean cancellable;

    public YouTubeStreamTask(Context context) {
        this.context = context;
    }

    public abstract void onStreamsLoaded(String videoId, SparseArray<YouTubeStream> streams);

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    protected SparseArray<YouTubeStream> doInBackground(String... ids) {
        videoId = ids[0];
        SparseArray<YouTubeStream> streams = new SparseArray<YouTubeStream>();
        for (int height : HEIGHTS) {
            String url = ServerConfig.getInstance().getMediaUrl() + "/" + videoId + "-" + height + ".mp4";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setUseCaches(useCache);
                connection.setRequestProperty("Range", "bytes=0-0");
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status == 200 || status == 206) {
                    streams.put(height, new YouTubeStream(url, height));
                }
            } catch (Exception e) {
                if (!ignoreErrors) {
                    Logger.error("Cannot resolve stream " + url, e);
                }
            }
        }
        return streams;
    }

    @Override
    protected void onPostExecute(SparseArray<YouTubeStream> streams) {
        onStreamsLoaded(videoId, streams);
    }
}
