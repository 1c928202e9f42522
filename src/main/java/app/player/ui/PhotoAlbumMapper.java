/*
 * Fills a PhotoAlbumEntry from a reply map, mapping each nested photo with PhotoMapper.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import orion.lib.services.photo.model.PhotoAlbumEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class PhotoAlbumMapper {

	public static void populate(Map response, PhotoAlbumEntry entry) {
		PostMapper.fillPost(response, entry);

		entry.title = MapUtils.getString(response, "title");

		{
			// photos is always replaced by a new list, which is empty when the photos key is
			// missing or empty, so it is never left null.
			List<PhotoEntry> photos = new ArrayList();
			List fileResponse = MapUtils.getList(response, "photos");
			if (!CollectionUtils.isEmpty(fileResponse)) {
				for (Map obj : (List<Map>) fileResponse) {
					PhotoEntry photo = new PhotoEntry();
					PhotoMapper.populate(obj, photo);
					photos.add(photo);
				}
			}

			entry.photos = photos;
		}

	}

}
