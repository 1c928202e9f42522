/*
 * Holds the state that outlives the playback service: the play queue, the up-next tracks, the
 * shuffle preference and the sleep timer. AudioPlaybackService attaches itself when created and
 * detaches when destroyed. The getters that reach the current song or the controller return null
 * while no service is attached. init must run before anything that uses the context, such as the
 * preferences, getActivityClass or image decoding.
 */
package orion.lib.musicplayercore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's single player: the play queue (playlist, its original order and the up-next tracks),
 * the running playback service, the sleep timer and the notification provider.
 */
public class MusicPlayer {
    private static final String SHUFFLE_KEY = "ShuffleOn";
    /**
     * Created on first request; getInstance is synchronized so two threads cannot create two
     * instances.
     */
    private static MusicPlayer instance;

    /**
     * The name of what is playing (an album, a playlist...), shown over the queue.
     */
    public String playContext;

    private Context context;
    private NotificationProvider notificationProvider;
    private AudioPlaybackService service;
    /**
     * The order tracks play in; each track's playback index is kept equal to its place in this
     * list.
     */
    private final ArrayList<PlaybackTrack> playlist = new ArrayList<PlaybackTrack>();
    private final ArrayList<PlaybackTrack> originalPlaylist = new ArrayList<PlaybackTrack>();
    private final ArrayList<PlaybackTrack> upNext = new ArrayList<PlaybackTrack>();
    /**
     * Runs the sleep task on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The uptime at which the sleep task runs, or -1 when no timer is set.
     */
    private long sleepAt = -1;
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            // Clears the timer before pausing, so getRemainingTime then reports -1.
            sleepAt = -1;
            if (service != null) {
                service.pausePlayback();
            }
        }
    };

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void init(Context context, NotificationProvider provider) {
        // Keeps the application context, so a passed Activity is not held.
        this.context = context.getApplicationContext();
        this.notificationProvider = provider;
    }

    public NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public PlaybackActions getActions() {
        return new PlaybackActions(notificationProvider);
    }

    /**
     * The activity the widgets open: the provider's, or the one its launch intent names.
     */
    public Class<? extends Activity> getActivityClass() {
        Class<? extends Activity> activityClass = notificationProvider.getActivityClass();
        if (activityClass == null) {
            // Uses the launch intent's component class when the provider gives no activity class,
            // and returns null if that class cannot be loaded.
            ComponentName component = notificationProvider.getLaunchIntent(context).getComponent();
            try {
                activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return activityClass;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("MusicPlayer", Context.MODE_PRIVATE);
    }

    public void setShuffle(boolean shuffle) {
        // commit writes synchronously; the new value only affects the next setPlaylist, so the
        // current order stays as it is.
        getPreferences().edit().putBoolean(SHUFFLE_KEY, shuffle).commit();
    }

    /**
     * The tracks to play, shuffled when the "ShuffleOn" preference is set.
     */
    public void setPlaylist(List<? extends PlaybackTrack> tracks) {
        playlist.clear();
        playlist.addAll(tracks);
        // Shuffles the copy, never the caller's list; indexes are reassigned afterwards so they
        // match the shuffled order.
        if (getPreferences().getBoolean(SHUFFLE_KEY, false)) {
            Collections.shuffle(playlist);
        }
        for (int i = 0; i < playlist.size(); i++) {
            playlist.get(i).setPlaybackIndex(i);
        }
    }

    public void setOriginalPlaylist(List<? extends PlaybackTrack> tracks) {
        originalPlaylist.clear();
        originalPlaylist.addAll(tracks);
    }

    /**
     * Returns the live list, so changes by the caller change the queue itself.
     */
    public ArrayList<PlaybackTrack> getPlaylist() {
        return playlist;
    }

    public ArrayList<PlaybackTrack> getOriginalPlaylist() {
        return originalPlaylist;
    }

    public ArrayList<QueueItem> getQueue() {
        // getQueue and getUpNext return copies, so callers cannot change the internal lists
        // through them.
        return new ArrayList<QueueItem>(playlist);
    }

    public List<QueueItem> getUpNext() {
        return new ArrayList<QueueItem>(upNext);
    }

    /**
     * Moves a playlist track from one place to another, as dragging a queue row does.
     */
    public void moveTrack(int from, int to) {
        // Removes first, then inserts at to in the shortened list: moving from 0 to 2 in [A, B, C,
        // D] gives [B, C, A, D].
        playlist.add(to, playlist.remove(from));
        for (int i = 0; i < playlist.size(); i++) {
            playlist.get(i).setPlaybackIndex(i);
        }
        if (service != null) {
            // Lets the controller of a running service adjust to the new order through
            // followCurrentTrack.
            service.getPlaybackController().followCurrentTrack();
        }
    }

    public void playNext(PlaybackTrack track) {
        // playNext puts a track before all other up-next tracks, while addToUpNext appends it
        // after them.
        upNext.add(0, track);
    }

    public void addToUpNext(PlaybackTrack track) {
        upNext.add(track);
    }

    boolean removeFromUpNext(QueueItem item) {
        return upNext.remove(item);
    }

    PlaybackTrack pollUpNext() {
        // Returns null when nothing is queued next.
        return upNext.isEmpty() ? null : upNext.remove(0);
    }

    public boolean isSingleTrack() {
        // Also true for an empty queue.
        return playlist.size() + upNext.size() <= 1;
    }

    public QueueItem getCurrentSong() {
        return service != null ? service.getCurrentSong() : null;
    }

    public NotificationParams getNotificationParams() {
        PlaybackTrack track = service != null ? service.getCurrentSong() : null;
        return track != null ? new NotificationParams(track) : null;
    }

    void attachService(AudioPlaybackService service) {
        this.service = service;
    }

    void detachService(AudioPlaybackService service) {
        if (this.service == service) {
            this.service = null;
        }
    }

    public AudioPlaybackService getService() {
        return service;
    }

    public boolean isServiceActive() {
        return service != null;
    }

    /**
     * The service runs in this process and registers itself, so bound means running.
     */
    public boolean isServiceBound() {
        return service != null;
    }

    public PlaybackController getPlaybackController() {
        return service != null ? service.getPlaybackController() : null;
    }

    public Picasso getImageLoader() {
        return Picasso.with(context);
    }

    /**
     * Stops playback after the given number of seconds; 0 or less cancels the timer.
     */
    public void setSleepTimer(int seconds) {
        handler.removeCallbacks(sleepTask);
        sleepAt = -1;
        if (seconds > 0) {
            // Uses uptime because postAtTime expects that time base; the long multiply keeps large
            // second counts from overflowing.
            sleepAt = SystemClock.uptimeMillis() + seconds * 1000L;
            handler.postAtTime(sleepTask, sleepAt);
        }
    }

    /**
     * Seconds until the sleep timer stops playback, or -1 when no timer is set.
     */
    public int getRemainingTime() {
        if (sleepAt < 0) {
            return -1;
        }
        // Rounds down to whole seconds: 2500 ms left gives 2. It never goes below 0 if the task
        // runs late.
        return (int) Math.max(0, (sleepAt - SystemClock.uptimeMillis()) / 1000);
    }

    public Bitmap decodeAlbumArt(File file, int width, int height) {
        // Decodes twice: the first pass reads only the image size, and the second decodes at the
        // sample size chosen from it.
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public Bitmap decodeDrawable(int resId, int width, int height) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    private static BitmapFactory.Options boundsOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Doubles the sample while both sides, once halved again, still reach the requested size. For
     * 2000x1500 and a request of 400x300 the steps go 1, 2, 4 and stop before 8, since 2000/8 =
     * 250 is under 400, so the image decodes at 500x375.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
