/*
 * Lazily created singleton whose init builds a MusicVideoPlayer with its MediaPlayer and publishes
 * it as MusicVideoPlayer.instance.
 */
package app.player.ui;

import android.content.Context;

public class PlayerManager {

    private static PlayerManager instance;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Calling init again replaces the shared instance with a new player.
     */
    public void init(Context context) {
        MusicVideoPlayer musicVideoPlayer = new MusicVideoPlayer(context);
        musicVideoPlayer.createPlayer();
        MusicVideoPlayer.instance = musicVideoPlayer;
    }
}
