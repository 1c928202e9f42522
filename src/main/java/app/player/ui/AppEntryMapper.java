/*
 * Fills an AppEntry from a response map in three steps: base Post fields, then top-level app
 * fields, then download and advertising settings from a nested "extras" map.
 */
package app.player.ui;

import java.util.Map;

public class AppEntryMapper {
   public static void fillAppEntry(Map map, AppEntry entry) {
      PostMapper.fillPost(map, entry);
      entry.appId = MapUtils.getString(map, "appId");
      entry.name = MapUtils.getString(map, "name");
      // The icon comes from the "f_productIcon" key, the same key toMap writes.
      entry.productIcon = MapUtils.getString(map, "f_productIcon");
      entry.url = MapUtils.getString(map, "url");
      entry.alternateUrl = MapUtils.getString(map, "url");
      entry.maxLimit = MapUtils.getInt(map, "maxLimit");
      entry.guestAllowed = MapUtils.getBoolean(map, "guestAllowed");
      entry.externalLinkEnabled = MapUtils.getBoolean(map, "externalLinkEnabled");
      entry.bandAllowed = MapUtils.getBoolean(map, "bandAllowed");
      entry.gaId = MapUtils.getString(map, "gaId");
      // When extras is absent these fields keep their current values, which for a new AppEntry are
      // false, null and 0.
      Map<String, Object> extras = MapUtils.getMap(map, "extras");
      if(extras != null) {
         // Only an exact 1 means allowed: 0, 2 or any other value gives false.
         entry.downloadAllowed = (MapUtils.getInt(extras, "downloadAllowed") == 1);
         entry.admobBannerId = MapUtils.getString(extras, "admodBannerId");
         entry.admobInterstitialId = MapUtils.getString(extras, "admodInterstitialId");
         entry.bannerEnabled = MapUtils.getBoolean(extras, "bannerEnabled");
         entry.interstitialEnabled = MapUtils.getBoolean(extras, "interstitialEnabled");
         entry.nextInterstitialTime = MapUtils.getInt(extras, "nextInterstitialTime");
         entry.startAppAppId = MapUtils.getString(extras, "startAppAppId");
         entry.startAppDevId = MapUtils.getString(extras, "startAppDevId");
      }
   }
}
