/*
 * Background task that connects to a source url and records the final url after redirects, then
 * hands itself to a SimpleCallback. MusicVideoPlayer uses it for live http streams. doInBackground
 * runs resolveRedirect, and onPostExecute passes the result to deliverResult, which calls onResult
 * or onDataReceived.
 */
package app.player.ui;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoUrlResolver extends CallbackTask {

    private String sourceUrl;
    /**
     * Set by resolveRedirect to the final url, or to sourceUrl when resolution fails or yields
     * nothing; deliverResult reads it.
     */
    public String resolvedUrl;

    public VideoUrlResolver(String sourceUrl, SimpleCallback<VideoUrlResolver> callback) {
        super(callback);
        this.sourceUrl = sourceUrl;
    }

    /**
     * Any error is logged and swallowed. getURL is read after getInputStream, once the response
     * has been fetched and redirects followed, and the stream is closed without reading the body.
     */
    protected Void resolveRedirect(Void... params) {
        InputStream inputStream = null;
        try {
            URL url = new URL(sourceUrl);
            URLConnection urlConnection = url.openConnection();
            Logger.info("Original URL: " + urlConnection.getURL());
            urlConnection.connect();
            Logger.info("Connected URL: " + urlConnection.getURL());
            inputStream = urlConnection.getInputStream();
            URL final_url = urlConnection.getURL();
            Logger.info("Redirected URL: " + final_url);
            if (final_url != null) {
                resolvedUrl = final_url.toString();
            }
        } catch (Throwable th) {
            Logger.error("Exception 1:" + th.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.error("Exception 2:" + e.getMessage());
            }
        }
        // This fallback keeps resolvedUrl non-null unless sourceUrl itself is null.
        if (TextUtils.isEmpty(resolvedUrl)) {
            resolvedUrl = sourceUrl;
        }
        return null;
    }

    protected void deliverResult(Void avoid) {
        if (callback != null) {
            // Because of that fallback, onDataReceived, which MusicVideoPlayer reports as an
            // error, is reached only when sourceUrl was null.
            if (resolvedUrl != null) {
                ((SimpleCallback<VideoUrlResolver>) callback).onResult(this);
            } else {
                ((SimpleCallback<VideoUrlResolver>) callback).onDataReceived(this);
            }
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return resolveRedirect((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object x0) {
        deliverResult((Void) x0);
    }

}
