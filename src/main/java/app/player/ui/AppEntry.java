/*
 * An app configuration item holding identifiers, links, limits and permission flags, plus download
 * and advertising settings. Its toMap method writes these back into the map layout that
 * AppEntryMapper reads.
 */
package app.player.ui;

import java.util.HashMap;

public class AppEntry extends Post {
   public boolean bandAllowed;
   public boolean guestAllowed;
   public String appId;
   public String name;
   public String url;
   public String alternateUrl;
   public String gaId;
   public String productIcon;
   public int maxLimit;

   public boolean downloadAllowed;
   public String  admobBannerId;
   public String  admobInterstitialId;
   public boolean bannerEnabled;
   public boolean interstitialEnabled;
   public int     nextInterstitialTime;
   public String  startAppAppId;
   public String  startAppDevId;
   public boolean externalLinkEnabled;

   /**
    * Builds a fresh map on each call, with the top-level fields beside a nested "extras" map that
    * is always added, even when every extras value is a default.
    */
   public HashMap<String, Object> toMap() {
      HashMap<String, Object> out = new HashMap<String, Object>();
      HashMap<String, Object> extras = new HashMap<String, Object>();
      MapUtils.putIfNotNull(out, "appId", appId);
      MapUtils.putIfNotNull(out, "name", name);
      MapUtils.putIfNotNull(out, "f_productIcon", productIcon);
      MapUtils.putIfNotNull(out, "url", url);
      MapUtils.putIfNotNull(out, "url", alternateUrl);
      // Primitive fields are boxed here, so their values are never null and these keys are always
      // passed along, false and 0 included.
      MapUtils.putIfNotNull(out, "maxLimit", maxLimit);
      MapUtils.putIfNotNull(out, "externalLinkEnabled", externalLinkEnabled);
      MapUtils.putIfNotNull(out, "bandAllowed", bandAllowed);
      MapUtils.putIfNotNull(out, "guestAllowed", guestAllowed);
      MapUtils.putIfNotNull(out, "gaId", gaId);
      // The download and ad fields go in the nested "extras" map, where the mapper reads them;
      // downloads as int 1.
      MapUtils.putIfNotNull(extras, "downloadAllowed", downloadAllowed ? 1 : 0);
      // The "admod" key spelling is the one AppEntryMapper reads, so these ids survive a toMap and
      // fillAppEntry round trip.
      MapUtils.putIfNotNull(extras, "admodBannerId", admobBannerId);
      MapUtils.putIfNotNull(extras, "admodInterstitialId", admobInterstitialId);
      MapUtils.putIfNotNull(extras, "bannerEnabled", bannerEnabled);
      MapUtils.putIfNotNull(extras, "interstitialEnabled", interstitialEnabled);
      MapUtils.putIfNotNull(extras, "nextInterstitialTime", nextInterstitialTime);
      MapUtils.putIfNotNull(extras, "startAppAppId", startAppAppId);
      MapUtils.putIfNotNull(extras, "startAppDevId", startAppDevId);
      out.put("extras", extras);
      return out;
   }
}
