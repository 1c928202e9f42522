/*
 * A report item with no fields beyond those inherited from Post.
 */
package app.player.ui;

public class ReportEntry extends Post {

}
