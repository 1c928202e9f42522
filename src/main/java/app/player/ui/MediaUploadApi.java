/*
 * Declares the Retrofit multipart POST to /media, which sends one file with app key, app ID and
 * authorization headers and returns the raw body to a callback.
 */
package app.player.ui;

import retrofit.Callback;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface MediaUploadApi {

    @Multipart
    @POST("/media")
    void uploadMedia(@Part("file") TypedFile file,
                     @Header("X-App-Key") String key, @Header("X-App-ID") String appId,
                     @Header("Authorization") String token, Callback<String> cb);
}
