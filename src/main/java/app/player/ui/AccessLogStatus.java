/*
 * Post carrying three update flags that AccessLogStatusMapper reads from keys of the same names.
 */
package app.player.ui;

public class AccessLogStatus extends Post {
   public boolean shouldUpdate;
   public boolean updateRequired;
   public boolean downloadRequired;
}
