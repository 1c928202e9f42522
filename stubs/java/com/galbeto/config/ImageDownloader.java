// Stand-in for the part of the AirPush ad SDK that the first commit lacks (com.galbeto.config holds
// only some of its files). No ad server is reached: it answers as an offline device would.
package com.galbeto.config;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads an ad image and hands it to the callback. Offline the download fails, so the
 * callback gets null.
 */
final class ImageDownloader extends AsyncTask<Void, Void, Bitmap> {
	private final ImageCallback callback;

	ImageDownloader(String url, ImageCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		callback.onResult(bitmap);
	}
}
