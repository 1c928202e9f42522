/*
 * Immutable snapshot of a music video entry, an int position and whether it is playing, passed as
 * one value.
 */
package app.player.ui;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoState {
    public final MusicVideoEntry video;
    public final int position;
    public final boolean isPlaying;

    public MusicVideoState(MusicVideoEntry video, int position,
                           boolean isPlaying) {
        this.video = video;
        this.position = position;
        this.isPlaying = isPlaying;
    }
}
