/*
 * Implements ImageLoader's display hooks with Picasso, loading a URL into an ImageView with an
 * optional placeholder. Every method first checks the context given to the constructor; when that
 * is null it logs an error and leaves the view untouched.
 */
package app.player.ui;

import com.squareup.picasso.Picasso;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class DefaultImageLoader extends ImageLoader {

  private Context context;
  private int placeholderResId;

  public DefaultImageLoader(Context context) {
    this.context = context;
    placeholderResId = -1;
  }

  public void display(ImageView imageView, String url) {
    if (context == null) {
      Logger.error("The image loader must be initialized with context before loading image.");
      return;
    }
    if (placeholderResId > 0) {
      Picasso.with(context).load(url).placeholder(placeholderResId).into(imageView);
    } else {
      Picasso.with(context).load(url).into(imageView);
    }
  }

  @Override
  public void displayWithPlaceholder(ImageView imageView, String url, int placeholderId) {
    if (context == null) {
      Logger.error("The image loader must be initialized with context before loading image.");
      return;
    }
    // Android resource ids are positive, so zero or the -1 that ImageLoader uses for no
    // placeholder leads to a plain load.
    if (placeholderId > 0) {
      Picasso.with(context).load(url).placeholder(placeholderId).into(imageView);
    } else {
      Picasso.with(context).load(url).into(imageView);
    }
  }

  @Override
  public void displayWithDrawable(ImageView imageView, String url, Drawable placeholder) {
    if (context == null) {
      Logger.error("The image loader must be initialized with context before loading image.");
      return;
    }
    // A null drawable falls back to a plain load with no placeholder at all.
    if (placeholder != null) {
      Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
    } else {
      Picasso.with(context).load(url).into(imageView);
    }
  }
}
