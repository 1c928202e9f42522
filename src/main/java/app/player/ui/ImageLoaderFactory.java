/*
 * Abstract factory that ImageLoaderRegistry calls to build its ImageLoader for a Context.
 */
package app.player.ui;

import android.content.Context;

public abstract class ImageLoaderFactory {

  public abstract ImageLoader createImageLoader(Context context);

}
