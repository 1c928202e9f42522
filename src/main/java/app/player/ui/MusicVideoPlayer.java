/*
 * Plays one MusicVideoEntry at a time through a single Android MediaPlayer and keeps a track list
 * with a current index. play picks a source: the display title used directly as a url, a live http
 * url first passed through VideoUrlResolver, or a YouTube id in tag looked up by
 * YouTubeStreamTask. Apart from a null entry, every path ends in playUrl or in onError sent to all
 * listeners. playUrl prepares asynchronously, and the MediaPlayer callbacks forward prepared,
 * buffering, completion and error events to the registered PlayerListener set. mediaPlayer must
 * exist before play, through createPlayer, getPlayer or PlayerManager.init, because playUrl uses
 * the field directly.
 */
package app.player.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoPlayer {

    /**
     * Created by createPlayer and reused across tracks; play resets it rather than making a new
     * one.
     */
    private MediaPlayer mediaPlayer;
    private final List<MusicVideoEntry> trackList = new ArrayList<>();
    /**
     * Not range-checked on write, so readers treat any value outside 0..size-1 as having no
     * current entry.
     */
    private int currentIndex;
    /**
     * A set, so adding the same listener twice registers it once; the order of notification is not
     * defined.
     */
    private final HashSet<PlayerListener> listeners = new HashSet<>();
    private final Context context;
    /**
     * Shared player set by PlayerManager.init; playList writes through this field rather than
     * through this object.
     */
    public static MusicVideoPlayer instance;

    public MusicVideoPlayer(Context context) {
        this.context = context;
    }

    public void createPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            createPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Accepts any value, including negative or past the end; getCurrentEntry then returns null and
     * hasCurrentEntry false.
     */
    public void setCurrentIndex(int currentIndex) {

        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void play(MusicVideoEntry musicVideoEntry) {
        if (musicVideoEntry == null) {
            return;
        }

        // reset returns the player to the idle state that setDataSource in playUrl requires.
        // Detaching the completion listener first means listeners hear no completion until playUrl
        // attaches it again.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
        }
        // The display title is used as the playable url; when it is empty, the tag is tried as a
        // YouTube id instead.
        final String url = musicVideoEntry.getDisplayTitle();
        // Both checks ignore case, so an HTTPS url with description Live is resolved first;
        // anything else, including non-live http urls, goes straight to playUrl.
        if (!TextUtils.isEmpty(url)) {
            // live http streams are resolved through their redirects first
            if (url.toLowerCase().startsWith("http") && "live".equalsIgnoreCase(musicVideoEntry.description)) {
                resolveAndPlay(url);
            } else {
                playUrl(url);
            }
            return;
        }
        if (!TextUtils.isEmpty(musicVideoEntry.tag)) {

            YouTubeStreamTask task = new YouTubeStreamTask(context) {
                @Override
                public void onStreamsLoaded(String videoId, SparseArray<YouTubeStream> streams) {
                    Logger.info("YouTube link for videoId:" + videoId);
                    String videoUrl = null;
                    // Streams are visited in ascending key order; with format heights 240 then
                    // 720, the first is skipped and the 720 url is taken. A qualifying stream with
                    // an empty url lets the loop go on.
                    if (streams != null && streams.size() != 0) {
                        YouTubeStream yts = null;
                        // first stream of unknown height or at least 360 with a usable url
                        for (int i = 0; i < streams.size(); i++) {
                            int key = streams.keyAt(i);
                            yts = streams.get(key);
                            if (yts.getFormat().getHeight() == -1 || yts.getFormat().getHeight() >= 360) {
                                videoUrl = yts.getUrl();
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    break;
                                }
                            }
                        }
                    }
                    // No qualifying stream, or a null or empty set, ends in the same error as an
                    // entry with neither url nor tag.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        playUrl(videoUrl);
                        return;
                    }
                    Logger.info("YouTube link: NOT FOUND");
                    for (PlayerListener listener : listeners) {
                        listener.onError(new RuntimeException("Video not found"));
                    }
                }
            };
            task.setUseCache(false);
            task.setIgnoreErrors(true);
            task.execute(new String[]{musicVideoEntry.tag});
        } else {
            for (PlayerListener listener : listeners) {
                listener.onError(new RuntimeException("Video not found"));
            }
        }
    }

    private void playUrl(String url) {
        Logger.info("Video play url:" + url);

        // onStartPlayback fires before the data source is set, so listeners hear it even when
        // setDataSource then throws and onError follows.
        try {
            for (PlayerListener listener : listeners) {
                listener.onStartPlayback();
            }
            Uri uri = Uri.parse(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            // Listeners are attached on each call because play cleared the completion listener
            // before reset.
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnInfoListener(infoListener);

            // Returns at once; readiness arrives through preparedListener, which only notifies
            // listeners and does not call start.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Logger.error("Exception: " + e);
            for (PlayerListener listener : listeners) {
                listener.onError(e);
            }
        }
    }

    /**
     * Adapts VideoUrlResolver's two callbacks: onResult plays the resolved url and onDataReceived
     * reports Video not found.
     */
    private SimpleCallback resolveListener = new SimpleCallback() {

        @Override
        public void onDataReceived(Object obj) {
            onFailed((VideoUrlResolver) obj);
            return;
        }

        @Override
        public void onResult(Object obj) {
            onResolved((VideoUrlResolver) obj);
            return;
        }

        public void onResolved(VideoUrlResolver obj) {
            String url = obj.resolvedUrl;
            playUrl(url);
        }

        public void onFailed(VideoUrlResolver obj) {
            for (PlayerListener listener : listeners) {
                listener.onError(new RuntimeException("Video not found"));
            }
        }
    };

    private void resolveAndPlay(String url) {
        VideoUrlResolver task = new VideoUrlResolver(url, resolveListener);
        TaskExecutor.executeTask(task, new Void[0]);
    }

    public MusicVideoEntry getCurrentEntry() {
        MusicVideoEntry entry;
        if (currentIndex < 0 || currentIndex >= trackList.size()) {
            entry = null;
        } else {
            entry = trackList.get(currentIndex);
        }
        return entry;
    }

    /**
     * Advances only when a next entry exists: with 3 entries, index 1 moves to 2, while index 2 or
     * -1 returns false and stays put.
     */
    public boolean moveNext() {
        boolean result = false;
        if (currentIndex >= 0 && currentIndex + 1 < trackList.size()) {
            currentIndex++;
            result = true;
        }

        return result;
    }

    public boolean hasCurrentEntry() {
        return currentIndex >= 0 && currentIndex < trackList.size();
    }

    /**
     * A null entry is never current; otherwise the match uses MusicVideoEntry.equals against the
     * entry at the current index.
     */
    public boolean isCurrentEntry(MusicVideoEntry entry) {
        boolean result = false;
        MusicVideoEntry currentEntry = getCurrentEntry();
        if (entry != null && entry.equals(currentEntry)) {
            result = true;
        }
        return result;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            for (PlayerListener listener : listeners) {
                listener.onPrepared();
            }
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start and end are forwarded, as onBuffering(true) and
            // onBuffering(false); returning false marks other info events as unhandled.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                for (PlayerListener listener : listeners) {
                    listener.onBuffering(true);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                for (PlayerListener listener : listeners) {
                    listener.onBuffering(false);
                }
            }
            return false;
        }
    };
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            for (PlayerListener listener : listeners) {
                listener.onCompletion();
            }
        }
    };
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.error("onError");
            for (PlayerListener listener : listeners) {
                listener.onError(new RuntimeException("MediaPlayer error what=" + what + " extra=" + extra));
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    /**
     * Returns the internal list itself, so edits by callers change what getCurrentEntry and
     * moveNext see.
     */
    public List<MusicVideoEntry> getTrackList() {
        return trackList;
    }

    /**
     * Copies entries into the existing list, so later changes to the caller's list do not reach
     * the player; the index is left as is and may now be out of range.
     */
    public synchronized void setTrackList(List<MusicVideoEntry> entries) {
        Logger.info("Change trackList to new trackList: " + entries.size());
        trackList.clear();
        trackList.addAll(entries);
    }

    /**
     * Sets the index and then the list on the static instance and starts no playback; returns true
     * even when entries is null or empty and nothing changes.
     */
    public boolean playList(List<MusicVideoEntry> entries, int playIndex) {
        if (!CollectionUtils.isEmpty(entries)) {
            instance.setCurrentIndex(playIndex);
            instance.setTrackList(entries);
        }
        return true;
    }
}
