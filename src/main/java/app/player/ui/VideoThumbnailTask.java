/*
 * Builds a small thumbnail from the video at url in doInBackground and shows it in the ImageView
 * in onPostExecute. When no thumbnail can be made, a default drawable is shown instead.
 */
package app.player.ui;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.musyapp.R;

public class VideoThumbnailTask extends CallbackTask<Void, Void, Bitmap, Callback2> {

    private ImageView imageView;
    private String url;

    public VideoThumbnailTask(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return createThumbnail(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected Bitmap createThumbnail(Void... params) {
        Bitmap resultBitmap = null;
        try {
            // Any failure is logged and yields null, as does a null return from ThumbnailUtils;
            // showBitmap turns a null result into the default drawable.
            resultBitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MICRO_KIND);
        } catch (Throwable e) {
            Logger.error("Cannot load video thumbnail:" + e.getMessage());
        }
        return resultBitmap;
    }


    protected void showBitmap(Bitmap bitmap) {
        // CallbackTask's onPostExecute is called first, because this class overrides it and would
        // otherwise skip it.
        super.onPostExecute(bitmap);
        if (imageView != null) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.circle_default_drawable);
            }
        }
    }
}
