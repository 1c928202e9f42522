/*
 * An attachment item: a Post with the attached object's type and kind strings.
 */
package app.player.ui;

public class AttachmentEntry extends Post {
   public String attachedObjectType;
   public String attachedObjectKind;
}
