/*
 * Fills an AttachmentEntry from the base Post fields plus its attached-object strings.
 */
package app.player.ui;

import java.util.Map;

public class AttachmentMapper {

   public static void fillAttachment(Map map, AttachmentEntry entry) {
      PostMapper.fillPost(map, entry);
      entry.attachedObjectType = MapUtils.getString(map, "attachedObjectType");
      entry.attachedObjectKind = MapUtils.getString(map, "attachedObjectType");
   }
}
