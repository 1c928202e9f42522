/*
 * Builds media server URLs for images, user media, paths and live streams from ServerConfig base
 * URLs, then appends the current session's access token through appendAccessToken. An empty or
 * null name gives an empty string instead of a URL.
 */
package app.player.ui;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MediaUrlBuilder {

  public static String buildImageUrl(String name, int width, int height, boolean isSmart, Map<String, Integer> isBlur){
    if(TextUtils.isEmpty(name)){
      return "";
    }
    String encoded = name;
    try {
      // Example: the name "a b.jpg" encodes as "a+b.jpg", so width 200, height 100 and no filters
      // give imageUrl/200/100/no/a+b.jpg.
      encoded = URLEncoder.encode(name, "UTF-8");
    } catch (UnsupportedEncodingException e){
      Logger.error("UnsupportedEncodingException:" + e);
    }
    String filtersValue = "no";
    if(isBlur != null){
      StringBuffer sb = new StringBuffer();
      // Each entry becomes key(value), joined by commas in the map's iteration order; for example,
      // {"blur": 5} yields blur(5) as the filter segment.
      for (String key : isBlur.keySet()) {
        String value = String.format("%s(%d)", key, isBlur.get(key));
        if (!TextUtils.isEmpty(sb)) {
          sb.append(",");
        }
        sb.append(value);
      }
      filtersValue = sb.toString();
    }
    String template = "%s/%d/%d/%s/%s";
    // The smart flag is added as a query string, which makes appendAccessToken join the token with
    // & instead of ?.
    if(isSmart){
      template = new StringBuilder().append(template).append("?smart=1").toString();
    }
    String result = appendAccessToken(String.format(template, ServerConfig.getInstance().getImageUrl(),
            width, height, filtersValue, encoded));
    return result;
  }

  public static String buildUserUrl(String name){
    if(TextUtils.isEmpty(name)){
      return "";
    }
    // Here the name goes into the URL without encoding, unlike in buildImageUrl and buildPathUrl.
    String result = appendAccessToken(String.format("%s/%s?udEnabled=true",
            ServerConfig.getInstance().getMediaUrl(), name));
    return result;
  }

  public static String buildPathUrl(String name){
    if(TextUtils.isEmpty(name)){
      return "";
    }
    String encoded = name;
    try {
      encoded = URLEncoder.encode(name, "UTF-8");
    } catch (UnsupportedEncodingException e){
      Logger.error("UnsupportedEncodingException:" + e);
    }
    String result = appendAccessToken(String.format("%s/%s",
            ServerConfig.getInstance().getMediaUrl(), encoded));
    return result;
  }

  public static String buildLiveUrl(String name){
    if(TextUtils.isEmpty(name)){
      return "";
    }
    String encoded = TextWrapUtils.addPrefix(name);
    String result = appendAccessToken(String.format("%s/%s?liveEnabled=true",
            ServerConfig.getInstance().getMediaUrl(), encoded));
    return result;
  }

  private static String appendAccessToken(String url){
    String result = url;
    String accessToken = UserSession.getInstance().getAccessToken();
    // Without a token, the URL is returned unchanged.
    if(!TextUtils.isEmpty(accessToken)){
      // An existing query makes the token one more & parameter, so ...?udEnabled=true becomes
      // ...?udEnabled=true&access_token=<token>.
      if(url.contains("?")){
        result = String.format("%s&access_token=%s", result, accessToken);
      } else {
        result = String.format("%s?access_token=%s", result, accessToken);
      }
    }
    // logged without the access token
    Logger.debug("URL: " + url);
    return result;
  }
}
