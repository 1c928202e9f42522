/*
 * Copies a bio response map into a BioEntry after the base Post fields; most keys equal the field
 * names.
 */
package app.player.ui;

import java.util.Map;

public class BioMapper {
   public static void fillBio(Map map, BioEntry entry) {
      PostMapper.fillPost(map, entry);
      entry.agencyName = MapUtils.getString(map, "agencyName");
      entry.alias = MapUtils.getString(map, "alias");
      entry.name = MapUtils.getString(map, "name");
      // Image links use keys with an "f_" prefix: "f_avatar" here and "f_cover" for the cover.
      entry.avatar = MapUtils.getString(map, "f_avatar");
      entry.biography = MapUtils.getString(map, "biography");
      entry.birthday = MapUtils.getString(map, "birthday");
      entry.birthname = MapUtils.getString(map, "birthname");
      entry.cover = MapUtils.getString(map, "f_cover");
      entry.genreName = MapUtils.getString(map, "genreName");
      entry.nationalName = MapUtils.getString(map, "nationalName");
      entry.sex = MapUtils.getInt(map, "sex");
      entry.website = MapUtils.getString(map, "website");
      entry.yearActive = MapUtils.getString(map, "yearActive");
      // The account field is read from the "zme_acc" key, not from a key matching its field name.
      entry.zmeAccount = MapUtils.getString(map, "zme_acc");
   }
}
