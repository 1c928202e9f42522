/*
 * A one-method callback fired once a track's cover image is available.
 */
package orion.lib.musicplayercore;

/**
 * Told when a track's cover has arrived.
 */
public interface PlaybackListener {
    void onCoverLoaded();
}
