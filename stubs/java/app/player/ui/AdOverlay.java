// Stand-in for the overlay ads shown over the now-playing screen, whose ad SDK the first commit
// lacks. No ad server is reached: like an offline device, no overlay ad is ever loaded or shown.
package app.player.ui;

import android.support.v4.app.Fragment;

/**
 * Asks for an overlay ad with each loaded track and takes it down when playback stops.
 */
public class AdOverlay {

	public AdOverlay(Fragment host) {
	}

	public void onTrackLoaded() {
	}

	public void onPlaybackStopped() {
	}

	public void release() {
	}
}
