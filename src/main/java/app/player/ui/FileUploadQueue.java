/*
 * Uploads a batch of file paths one at a time, in list order, and reports progress and the
 * collected server names to an UploadListener. Each success drops the head path and starts the
 * next, so uploads never overlap. An empty list ends the batch with onAllUploaded.
 */
package app.player.ui;

import android.text.TextUtils;

import java.util.ArrayList;

public class FileUploadQueue {

	private UploadListener listener;

	private final ArrayList<String> pendingFiles = new ArrayList<String>();
	private final ArrayList<String> uploadedNames = new ArrayList<String>();
	private int currentIndex;
	private int totalCount;

	public FileUploadQueue(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Resets progress counters and the names collected by the previous batch.
	 */
	public void setPendingFiles(ArrayList<String> files) {
		// The previous batch is cleared first, so stored names never mix between batches.
		pendingFiles.clear();
		uploadedNames.clear();
		pendingFiles.addAll(files);
		totalCount = pendingFiles.size();
		currentIndex = 0;
	}

	public void start() {
		uploadNext();
	}

	/**
	 * The listener is nulled so callbacks still in flight report nothing, and emptying the list
	 * makes a late success end the chain quietly.
	 */
	public void release() {
		this.listener = null;
		pendingFiles.clear();
	}

	private void uploadNext() {
		if (CollectionUtils.isEmpty(pendingFiles)) {
			if (listener != null) {
				listener.onAllUploaded(uploadedNames);
			}
		} else {
			// The index is raised before sending, so progress reports a 1-based position: the
			// first of three files reports 1 of 3.
			currentIndex++;
			MediaUploader.upload(pendingFiles.get(0), AppConfig2.appKey, AppConfig2.appId, UserSession.getInstance().getAccessToken(), uploadCallback);
		}
	}

	private final UploadCallback uploadCallback = new UploadCallback() {

		@Override
		public void onSuccess(String fileName) {
			// The list may already be empty if release ran while this upload was in flight.
			if (!CollectionUtils.isEmpty(pendingFiles)) {
				pendingFiles.remove(0);
			}
			// Empty names are not collected, so the final list can be shorter than totalCount.
			if (!TextUtils.isEmpty(fileName)) {
				uploadedNames.add(fileName);
			}
			uploadNext();
		}

		@Override
		public void onProgress(String path, int percent) {
			if (listener != null) {
				listener.onFileUploaded(path, currentIndex, totalCount, percent);
			}
		}

		@Override
		public void onFailure(Exception error) {
			// A failure does not advance: the failed path stays at the head, and calling start
			// again resends it while currentIndex keeps counting up.
			if (listener != null) {
				listener.onError(error);
			}
		}
	};
}
