/*
 * Uploads one local file as a multipart request and turns the JSON reply into the stored file
 * name. A ProgressTypedFile reports bytes written, which are turned into a percentage here. One
 * Retrofit adapter, built once with a converter that returns bodies as plain text, is shared by
 * every call. Results, progress and failures go to the caller's UploadCallback, which may be null.
 */
package app.player.ui;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MediaUploader {
    /**
     * The endpoint is read once when the class loads, so later server config changes do not reach
     * this adapter.
     */
    public static final String BASE_URL = ServerConfig.getInstance().getBaseUrl();
    private static final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(BASE_URL).setConverter(new StringBodyConverter()).build();
    public static final MediaUploadApi uploadApi = restAdapter.create(MediaUploadApi.class);

    public static void upload(final String path, String key, String appId, String token, final UploadCallback callback) {
        final File file = new File(path);
        // The size is taken once, before sending, and is the divisor for every progress report.
        final long totalSize = file.length();
        Logger.i(String.format("Upload %s - total file size %d", path, totalSize));

        ProgressTypedFile.ProgressListener listener = new ProgressTypedFile.ProgressListener() {
            @Override
            public void onProgress(long bytesWritten) {
                // The value is bytes written over the total, times 100, truncated: 2048 of 8192
                // bytes gives 25, and 8191 of 8192 gives 99.
                int percent = (int) ((bytesWritten / (float) totalSize) * 100);
                Logger.i(String.format("Upload %s - percent uploaded: %d", path, percent));
                if (callback != null) {
                    callback.onProgress(path, percent);
                }
            }
        };
        ProgressTypedFile mediaFile = new ProgressTypedFile("multipart/form-data", file, listener);
        uploadApi.uploadMedia(mediaFile, key, appId, token, new Callback<String>() {
            @Override
            public void success(String json, Response response) {
                Logger.i("Uploaded success");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The reply is expected to have the shape {"files":{"file":[{"name":...}]}},
                    // and only the first entry's name is used; a missing key throws and is
                    // reported through onFailure.
                    JSONObject jsCuObject = jsonObject.getJSONObject("files");
                    JSONArray jsonArray = jsCuObject.getJSONArray("file");
                    JSONObject obj = jsonArray.getJSONObject(0);

                    String name = obj.getString("name");
                    Logger.i("Uploaded name:" + name);
                    if (null != callback) {
                        callback.onSuccess(name);
                    }
                } catch (Exception ex) {
                    Logger.d("Exception:" + ex);
                    if (null != callback) {
                        callback.onFailure(ex);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP errors arrive here instead of in success.
                Logger.d("Upload failed:" + error);
                if (null != callback) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
