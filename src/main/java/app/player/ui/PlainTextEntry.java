/*
 * A Post that carries a single text string.
 */
package app.player.ui;

public class PlainTextEntry extends Post {
   public String text;
}
