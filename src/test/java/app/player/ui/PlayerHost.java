package app.player.ui;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import orion.app.OrionApplication;
import orion.lib.core.AppContext;
import orion.lib.musicplayercore.AudioPlaybackService;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.NotificationProvider;
import orion.lib.musicplayercore.PlaybackTrack;
import orion.lib.services.song.model.SongEntry;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host for the player: the songs with media the host's MediaPlayer can play, and the
 * service started as the full player panel starts it.
 */
public class PlayerHost {

    /**
     * The notification side with the app's action names, a plain notification and the widget
     * refresh of PlayerNotificationBase (which waits for MainActivity to be in the build).
     */
    public static class Provider extends NotificationProvider {
        public Provider(Context context) {
            super(context);
        }

        public Class<? extends Activity> getActivityClass() {
            return Activity.class;
        }

        public Intent getLaunchIntent(Context context) {
            return new Intent(context, Activity.class);
        }

        public String getPlayPauseAction() {
            return context.getPackageName() + ".PLAY_PAUSE_ACTION";
        }

        public String getLaunchNowPlayingAction() {
            return context.getPackageName() + ".LAUNCH_NOW_PLAYING_ACTION";
        }

        public String getNextAction() {
            return context.getPackageName() + ".NEXT_ACTION";
        }

        public String getPreviousAction() {
            return context.getPackageName() + ".PREVIOUS_ACTION";
        }

        public String getWidgetChangeTrackAction() {
            return context.getPackageName() + ".WIDGET_CHANGE_TRACK";
        }

        public String getNewSongUpdateAction() {
            return "com.airfile.musicplayer.NEW_SONG_UPDATE_UI";
        }

        public String getStopAction() {
            return context.getPackageName() + ".STOP_ACTION";
        }

        public int getNotificationIcon() {
            return com.musyapp.R.drawable.circle_default_drawable;
        }

        public Notification buildNotification(Context context, PlaybackTrack track) {
            return new Notification();
        }

        public void updateWidgets(Context context) {
        }
    }

    /**
     * Song i is "Song i" by "Artist i", streamed from a URL the host's MediaPlayer knows (three
     * minutes long).
     */
    public static List<SongEntry> songs(int count) {
        List<SongEntry> songs = new ArrayList<SongEntry>();
        for (int i = 0; i < count; i++) {
            SongEntry song = new SongEntry();
            song.title = "Song " + i;
            song.artist = "Artist " + i;
            song.album = "Album";
            song.composer = "http://127.0.0.1/media/song" + i + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.composer),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
            songs.add(song);
        }
        return songs;
    }

    public static MusicPlayer init() {
        Context context = RuntimeEnvironment.getApplication();
        if (AppContext.instance == null) {
            new OrionApplication().init(RuntimeEnvironment.getApplication());
        }
        MusicPlayer player = MusicPlayer.getInstance();
        player.init(context, new Provider(context));
        return player;
    }

    /**
     * What the main screen does with a PlaySongsEvent (MainActivity, not yet in the build): the
     * songs from startIndex on become the playlist, then the full panel starts the service.
     */
    public static AudioPlaybackService play(PlaySongsEvent e) {
        MusicPlayer player = MusicPlayer.getInstance();
        ArrayList<TrackInfo> playList = new ArrayList<TrackInfo>();
        for (Object song : e.songs.subList(e.startIndex, e.songs.size())) {
            playList.add(SongConverter.toSongDetails((SongEntry) song));
        }
        player.setPlaylist(playList);
        player.playContext = e.playContext;
        player.setOriginalPlaylist(playList);
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
