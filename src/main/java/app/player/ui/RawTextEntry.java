/*
 * A Post that carries a single raw text string.
 */
package app.player.ui;

public class RawTextEntry extends Post {
   public String text;
}
