/*
 * Post subclass that carries the number PostApiBase.count reads from the reply.
 */
package app.player.ui;

public class PostWithCount extends Post {
  public int count;

}
