/*
 * Creates a Picasso-backed DefaultImageLoader from the given Context, for ImageLoaderRegistry.
 */
package app.player.ui;

import android.content.Context;

public class DefaultImageLoaderFactory extends ImageLoaderFactory {

  @Override public ImageLoader createImageLoader(Context context) {
    return new DefaultImageLoader(context);
  }
}
