/*
 * Holds one shared ImageLoader built by the factory given to init, and keeps that context and
 * factory so the loader can be rebuilt on demand.
 */
package app.player.ui;

import android.content.Context;

public class ImageLoaderRegistry {

  private static ImageLoaderFactory factory;
  private static ImageLoader instance;
  private static Context appContext;

  public static void init(Context context, ImageLoaderFactory factory){
    ImageLoaderRegistry.appContext = context;
    ImageLoaderRegistry.factory = factory;
    // Each call to init replaces the shared loader, while the Universal Image Loader setup below
    // runs only on the first call.
    instance = factory.createImageLoader(context);
    // Local photo thumbnails (PhotoGridAdapter) go through Universal Image Loader, which needs its
    // configuration once.
    if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
      com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
          com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
    }
  }

  public static ImageLoader getInstance(){
    // Builds the loader again from the stored context and factory when none exists yet.
    if(instance == null) {
      init(appContext, factory);
    }
    return instance;
  }

}
