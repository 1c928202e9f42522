/*
 * A Post with no fields of its own, used as the result type of ViewProvider parsing.
 */
package app.player.ui;

public class ViewEntry extends Post {

}
