/*
 * Creates photo records one ID at a time through a PostApi, for an artist timeline or a group, and
 * hands the collected PhotoEntry list to a PhotoLoadCallback. Each successful create drops the
 * head ID and requests the next, so calls never overlap. An empty queue reports every photo
 * gathered so far, and an error stops the chain.
 */
package app.player.ui;

import java.util.ArrayList;
import java.util.HashMap;

import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class TimelinePhotoLoader {

	private final PostApi api;

	private final ArrayList<String> pendingIds = new ArrayList<String>();
	private final ArrayList<PhotoEntry> photos = new ArrayList<PhotoEntry>();
	private ArtistEntry artist;
	private GroupEntry group;
	private PhotoLoadCallback callback;

	public TimelinePhotoLoader(PostApi api, ArtistEntry artist, GroupEntry group, PhotoLoadCallback callback) {
		this.api = api;
		this.artist = artist;
		this.group = group;
		this.callback = callback;
	}

	/**
	 * Only the ID queue is reset; photos from earlier runs stay in the list that is reported at
	 * the end.
	 */
	public void setPendingIds(ArrayList<String> photoIds) {
		pendingIds.clear();
		pendingIds.addAll(photoIds);
	}

	public void loadNext() {
		fetchPhoto();
	}

	public void clearCallback() {
		callback = null;
	}

	private void fetchPhoto() {
		if (CollectionUtils.isEmpty(pendingIds)) {
			if (callback != null) {
				callback.onPhotosLoaded(photos);
			}
		} else {
			// albumId follows the artist when one is set, while objectId and objectType below
			// follow the group when one is set. At least one of the two must be non-null, or a
			// NullPointerException is thrown here.
			String albumId = null;
			if (artist != null)
				albumId = "timelinephotos_" + artist.id;
			else
				albumId = "groupphotos_" + group.id;
			String accessToken = UserSession.getInstance().getUserId();
			String objectId = (group != null ? group.id : artist.id);
			String objectType = (group != null ? group.getTitle() : artist.getTitle());
			HashMap<String, Object> options = new HashMap<String, Object>();
			MapUtils.putIfNotNull(options, "userId", accessToken);
			MapUtils.putIfNotNull(options, "rootObjectId", TextWrapUtils.addPrefix(objectId));
			MapUtils.putIfNotNull(options, "rootObjectType", objectType);
			// Only the head ID is sent, and it is removed once the create succeeds.
			MapUtils.putIfNotNull(options, "f_photo", pendingIds.get(0));
			MapUtils.putIfNotNull(options, "albumId", albumId);
			this.api.create(options, photoCallback);
		}
	}

	private final ItemCallback<PhotoEntry> photoCallback = new ItemCallback<PhotoEntry>() {

		@Override
		public void onSuccess(PhotoEntry result) {
			if (!CollectionUtils.isEmpty(pendingIds)) {
				pendingIds.remove(0);
			}
			// A null result still advances the queue but adds nothing to the list.
			if (result != null) {
				photos.add(result);
			}
			fetchPhoto();
		}

		@Override
		public void onError(Throwable error) {
			// On error the failed ID stays at the head, so calling loadNext again retries it.
			if (callback != null) {
				callback.onError(error);
			}
		}
	};

}
