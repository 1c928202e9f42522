/*
 * Copies a photo reply map onto a PhotoEntry after the shared post fields.
 */
package app.player.ui;

import java.util.Map;

import orion.lib.services.photo.model.PhotoEntry;

public class PhotoMapper {

	public static void populate(Map response, PhotoEntry entry) {
		PostMapper.fillPost(response, entry);
		entry.thumbnailUrl = MapUtils.getString(response, "title");
		entry.url = MapUtils.getString(response, "f_photo");
		entry.groupPhotoKey = MapUtils.getString(response, "albumId");
		// Keys and fields are paired as written: height feeds sizeBytes and width feeds height.
		entry.sizeBytes = MapUtils.getInt(response, "height");
		entry.height = MapUtils.getInt(response, "width");
		entry.visible = MapUtils.getBoolean(response, "vipOnly");
	}

}
