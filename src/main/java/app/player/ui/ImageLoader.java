/*
 * Defers image loads until the target ImageView has a measured size, so the image URL can be built
 * for exactly that size. The load methods record the request in pendingRequests, attach the shared
 * layoutListener and request layout. When a layout pass reports a positive size, the listener
 * builds the sized URL with MediaUrlBuilder, passes it to a subclass display hook and drops the
 * request. loadResized never waits because it takes the size from the caller, and
 * loadUrlWithPlaceholder skips the wait for strings that AlbumRepository.isValidUrl accepts.
 */
package app.player.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ImageLoader {

  /**
   * Weak keys let a discarded ImageView be collected while its request is still pending. A second
   * load for the same view before layout replaces the first, so only the latest request is shown.
   */
  private final Map<ImageView, Map<String, Object>> pendingRequests = new WeakHashMap<>();
  private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      int newWidth = v.getWidth();
      int newHeight = v.getHeight();
      Map<String, Object> params = pendingRequests.get(v);
      if (params != null && v instanceof ImageView) {
        String url = null;
        if (params.containsKey("url")) {
          url = (String) params.get("url");
        }

        boolean isSmart = false;
        if (params.containsKey("isSmart")) {
          isSmart = (boolean) params.get("isSmart");
        }

        int placeholderId = -1;
        if (params.containsKey("placeholderId")) {
          placeholderId = (int) params.get("placeholderId");
        }

        Drawable placeholder = null;
        if (params.containsKey("placeholderDrawable")) {
          placeholder = (Drawable) params.get("placeholderDrawable");
        }

        Map<String, Integer> isBlur = null;
        if (params.containsKey("isBlur")) {
          isBlur = (Map<String, Integer>) params.get("isBlur");
        }

        int width = v.getWidth();
        int height = v.getHeight();
        // A layout at zero size leaves the request pending, so it is served by the first later
        // layout in which both sides are above zero.
        if (width > 0 && height > 0) {
          final String imgUrl = MediaUrlBuilder.buildImageUrl(url, width, height, isSmart, isBlur);
          // the built URL carries the access token, so only the source path is logged
          Logger.debug("ImageViewLoader: width: " + newWidth + "; height: " + newHeight + "; url: " + url);

          // A positive resource id wins over a drawable; with neither one, the plain display hook
          // runs.
          if (placeholderId > 0) {
            displayWithPlaceholder((ImageView) v, imgUrl, placeholderId);
          } else if (placeholder != null) {
            displayWithDrawable((ImageView) v, imgUrl, placeholder);
          } else {
            display((ImageView) v, imgUrl);
          }
          // Removing the entry means later layouts of the same view leave the image alone until a
          // new load call is made.
          pendingRequests.remove(v);
        }
      }
    }
  };

  public void loadWithOptions(ImageView imageView, String url, boolean isSmart, Map<String, Integer> isBlur) {
    if (!TextUtils.isEmpty(url) && imageView != null) {
      Map<String, Object> params = new HashMap<>();
      params.put("url", url);
      params.put("isSmart", isSmart);
      // The value -1 marks no placeholder, so the listener calls display rather than
      // displayWithPlaceholder.
      params.put("placeholderId", -1);
      if (isBlur != null) {
        params.put("isBlur", isBlur);
      }
      pendingRequests.put(imageView, params);
      imageView.addOnLayoutChangeListener(layoutListener);
      imageView.requestLayout();
    } else {
      Logger.warn("ImageViewLoader: Url and image must not be null");
    }
  }

  public void loadUrl(ImageView iv, String url) {
    loadWithOptions(iv, url, false, null);
  }

  public abstract void display(ImageView imageView, String url);

  public void loadWithPlaceholder(ImageView imageView, String url, boolean isSmart, Map<String, Integer> isBlur, int placeholderId) {
    if (!TextUtils.isEmpty(url) && imageView != null) {
      Map<String, Object> params = new HashMap<>();
      params.put("url", url);
      params.put("isSmart", isSmart);
      params.put("placeholderId", placeholderId);
      if (isBlur != null) {
        params.put("isBlur", isBlur);
      }
      pendingRequests.put(imageView, params);
      imageView.addOnLayoutChangeListener(layoutListener);
      imageView.requestLayout();
    } else {
      Logger.warn("ImageViewLoader: Url and image must not be null");
    }
  }

  public void loadUrlWithPlaceholder(ImageView imageView, String url, int placeholderId) {
    // Strings accepted by isValidUrl are shown unchanged right away; anything else is treated as
    // an image name and resized after layout.
    if (AlbumRepository.isValidUrl(url)) {
      loadWithPlaceholderId(imageView, url, placeholderId);
    } else {
      loadWithPlaceholder(imageView, url, false, null, placeholderId);
    }
  }

  public abstract void displayWithPlaceholder(ImageView imageView, String url, int placeholderId);

  public void loadResized(ImageView ivCover, String url, int width, int height, boolean isSmart, int placeholderId) {
    if (AlbumRepository.isValidUrl(url)) {
      loadWithPlaceholderId(ivCover, url, placeholderId);
    } else {
      // Example: width 200, height 100 and no smart flag give imageUrl/200/100/no/<encoded name>,
      // which is shown at once without waiting for layout.
      url = MediaUrlBuilder.buildImageUrl(url, width, height, isSmart, null);
      displayWithPlaceholder(ivCover, url, placeholderId);
    }
  }

  public void loadWithPlaceholderId(ImageView imageView, String url, int imageResId) {
    displayWithPlaceholder(imageView, url, imageResId);
  }

  public abstract void displayWithDrawable(ImageView imageView, String url, Drawable placeholder);
  
}
