/*
 * Posts a status, optionally with photos, to an artist's or a group's timeline. Choosing the Post
 * menu item starts a chain of asynchronous steps, each handed on through a callback on this
 * fragment. Picked photos are uploaded as files by FileUploadQueue, and the returned URLs become
 * photo entries through TimelinePhotoLoader; those entries replace sharables. A post is then
 * created, the photos are attached to it in order, and a TimelineUpdatedEvent is posted before the
 * activity finishes. A progress indicator shown when the upload starts is hidden at the end or on
 * an error.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.timeline.model.PostEntry;

public class ShareToTimelineFragment2 extends ShareToTimelineFragment implements PhotoLoadCallback, UploadListener {
	private PostApi uploadService;

    protected FileUploadQueue timelineUploader;
	protected PostApi attachmentService;
    protected PostApi postService;
	protected TimelinePhotoLoader groupUploader;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The queue reports back to this fragment through UploadListener.
        timelineUploader = new FileUploadQueue(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		hideProgress();

        // Releasing the queue and clearing the loader's callback keeps late upload results from
        // reaching this destroyed fragment.
        if (timelineUploader != null) {
            timelineUploader.release();
        }

		if (groupUploader != null) {
			groupUploader.clearCallback();
		}
	}

	@Override
	public String getTitle() {
		// The artist's name wins over the group's, and with neither set a generic share title is
		// used.
		return artist != null ? artist.name : group != null ? group.name : getString(R.string.ShareToTimeline_ShareTitle);
	}

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        if (item.getItemId() == R.id.ShareToTimeline_Menu_Post) {
            loadShareTarget();
        }
        return false;
    }

    private void loadShareTarget() {
        // When sharables already holds entries they are posted as they are and picked photos are
        // not uploaded. If no picked photo has a resolvable path, a post without photos is made.
        if (sharables.size() > 0) {
            loadSharableModel();
        } else if (shareAdapter != null && shareAdapter.hasPhotos()) {
            ArrayList<String> photoFiles = shareAdapter.getPhotoPaths();
            if (CollectionUtils.isEmpty(photoFiles)) {
                loadSharableModel();
            } else {
                uploadPhotos(photoFiles);
            }
        } else {
            loadSharableModel();
        }
    }

    private void uploadPhotos(ArrayList<String> urls) {
        // Progress is shown before the first upload and hidden in onError or at the end of the
        // chain.
        showProgress();
        timelineUploader.setPendingFiles(urls);
        timelineUploader.start();
    }

    @Override
    public void onAllUploaded(ArrayList<String> urls) {
        if (CollectionUtils.isEmpty(urls)) {
            loadSharableModel();
        } else {
            uploadPhotosToGroup(urls);
        }
    }

    @Override
    public void onFileUploaded(String filePath, int length, int index, int count) {
    }

    @Override
    public void onError(Exception e) {
        hideProgress();

        Logger.d("Upload photo to share has error:" + e);
    }

    private void uploadPhotosToGroup(ArrayList<String> photoPaths) {
        if (CollectionUtils.isEmpty(photoPaths)) {
            loadSharableModel();
        } else {
            if (uploadService == null) {
                EncryptedStorage client = AppConfig2.getInstance().getHttpClient();
                uploadService = new PhotoProvider(client).getApi();
            }
            // A new loader is made for each share, bound to the current artist and group, and its
            // results arrive through onPhotosLoaded or onError(Throwable).
            groupUploader = new TimelinePhotoLoader(uploadService, artist, group, this);
            groupUploader.setPendingIds(photoPaths);
            groupUploader.loadNext();
        }
    }

	@Override
	public void onPhotosLoaded(ArrayList<PhotoEntry> photoIds) {
		// An empty result still creates the post, only without photo attachments.
		if (CollectionUtils.isEmpty(photoIds)) {
			loadSharableModel();
		} else {
			sharables.clear();
			sharables.addAll(photoIds);
			loadSharableModel();
		}
	}

	@Override
	public void onError(Throwable error) {
		hideProgress();
	}

    private void loadSharableModel() {
        // Without an artist or a group there is no timeline to post to, so the chain stops here.
        if (artist == null && group == null) {
            return;
        }

        String shareUserId = UserSession.getInstance().getUserId();
        String message = messageBox.getText().toString();
        // The type is the subtitle of the Post being shared, or status for a plain message.
        String type = (sharableModel != null) ? sharableModel.getSubtitle() : "status";

        // A group post comes from the signed-in user with type User and goes to the group;
        // otherwise the artist is both sender and receiver, so fromObjectId and toObjectId both
        // equal artist.id.
        String fromObjectId = (group != null) ? shareUserId : artist.id;
        String fromObjectType = (group != null) ? "User" : artist.getTitle();
        String toObjectId = (group != null) ? group.id : artist.id;
        String toObjectType = (group != null) ? group.getTitle() : artist.getTitle();
        String rootObjectId = (group != null) ? group.rootObjectId : artist.rootObjectId;
        String rootObjectType = (group != null) ? group.rootObjectType : artist.rootObjectType;

        Map<String, Object> parameters = new HashMap<String, Object>();

        MapUtils.putIfNotNull(parameters, "userId", shareUserId);
        MapUtils.putIfNotNull(parameters, "status", message);
        MapUtils.putIfNotNull(parameters, "type", type);

        // Every id sent to the service goes through TextWrapUtils.addPrefix.
        MapUtils.putIfNotNull(parameters, "fromObjectId", TextWrapUtils.addPrefix(fromObjectId));
        MapUtils.putIfNotNull(parameters, "fromObjectType", fromObjectType);

        MapUtils.putIfNotNull(parameters, "toObjectId", TextWrapUtils.addPrefix(toObjectId));
        MapUtils.putIfNotNull(parameters, "toObjectType", toObjectType);

        MapUtils.putIfNotNull(parameters, "rootObjectId", TextWrapUtils.addPrefix(rootObjectId));
        MapUtils.putIfNotNull(parameters, "rootObjectType", rootObjectType);

        if (postService == null) {
            postService = new PostsServiceFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }

        postService.create(parameters, new ItemCallback<PostEntry>() {
            @Override
            public void onSuccess(PostEntry post) {
                // With sharables present the post gets them as attachments before finishing;
                // otherwise it finishes at once.
                if (!CollectionUtils.isEmpty(sharables)) {
                    attachPhotos(post);
                } else {
                    bindSharablePreview();
                }
            }

            @Override
            public void onError(Throwable ex) {
                Logger.d("Make a Post has error:" + ex);
                hideProgress();
            }
        });
    }

    private void attachPhotos(final PostEntry post) {
        if (attachmentService == null) {
            attachmentService = new AttachmentsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }

        Map<String, Object> parameters = new HashMap<String, Object>();

        MapUtils.putIfNotNull(parameters, "objectId", TextWrapUtils.addPrefix(post.id));
        MapUtils.putIfNotNull(parameters, "objectType", "Post");

        ArrayList<Map> attachments = new ArrayList<Map>();
        // Each attachment records its index as order, so three photos are sent with orders 0, 1
        // and 2, in sharables order.
        for (int i = 0; i < sharables.size(); i++) {
            Post model = sharables.get(i);

            Map<String, Object> item = new HashMap();
            MapUtils.putIfNotNull(item, "attachedObjectId", TextWrapUtils.addPrefix(model.id));
            MapUtils.putIfNotNull(item, "attachedObjectType", model.getTitle());
            MapUtils.putIfNotNull(item, "order", i);
            attachments.add(item);
        }

        if (attachments.size() > 0) {
            MapUtils.putIfNotNull(parameters, "attachments", attachments);
        }

        attachmentService.create(parameters, new ItemCallback() {
            @Override
            public void onSuccess(final Post response) {
                bindSharablePreview();
            }

            @Override
            public void onError(final Throwable error) {
                hideProgress();

                Logger.d("Add attachments to post has error:" + error);
            }
        });
    }

    private void bindSharablePreview() {
        // Reached only after every earlier step has succeeded, so progress is hidden and the
        // activity closes only on success.
        hideProgress();

        EventBusHolder.getInstance().postOnMainThread(new TimelineUpdatedEvent());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
