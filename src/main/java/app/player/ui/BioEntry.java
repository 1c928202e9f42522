/*
 * An artist biography item holding names, dates, media links, agency, genre and nationality
 * strings, and an integer sex code. Its title is "Bio" and its subtitle "bios", matching the bios
 * endpoint name.
 */
package app.player.ui;

public class BioEntry extends Post {
   public String name;
   public String alias;
   public String birthday;
   public String zmeAccount;
   public String biography;
   public String avatar;
   public String cover;
   public String website;
   public String agencyName;
   public String genreName;
   public String nationalName;
   public String yearActive;
   public String birthname;
   public int    sex;

   @Override
   public String getTitle() {
      return "Bio";
   }

   @Override
   public String getSubtitle() {
      return "bios";
   }
}
