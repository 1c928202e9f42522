/*
 * Models one playable track and implements the player library's track interface. prepare loads the
 * track's image through the player's image loader into a Target the track holds. requestPlay
 * starts playback at once if that load has finished; otherwise it leaves a request that the load
 * callback carries out. A failed load counts as finished with no cover. The getters return stored
 * fields, with fallbacks for the display name, title and artist.
 */
package app.player.ui;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.PlaybackListener;
import orion.lib.musicplayercore.PlaybackTrack;

public class TrackInfo implements PlaybackTrack {
    public String id;
    public String lyrics;
    public String albumArtist;
    public String genreSort;
    public String composerSort;
    public boolean isEncoded;
    public String title;
    public long duration;
    public String encodedName;
    public String encodedTitle;
    public String displayName;
    public String fallbackName;
    public String lyricsUrl;
    public String coverUrl;
    public String secondaryTitle;
    public boolean hasCover;
    /**
     * Stays -1 until setPlaybackIndex gives the track a position.
     */
    public int playbackIndex = -1;
    public String sourcePath;
    public String artist;
    public String album;
    public String streamUrl;
    public boolean selected = false;
    public String year;
    public String genre;
    public long addedTime;
    public long modifiedTime;
    public long lastPlayed;
    public boolean isFavorite;
    public boolean isLocal;
    public String albumArtUrl;
    public String extraInfo;
    public String extraDetail;
    public String preferredUrl;
    public String fallbackUrl;
    public String composer;
    public Bitmap coverBitmap;
    public PlaybackListener playbackListener;
    /**
     * Set by prepare and bind. The load callback hands it to the service, so one of them must run
     * before a deferred play can start.
     */
    private TrackInfo selfRef;

    /**
     * playRequested records a play call still waiting for the cover; coverReady says the current
     * load has finished, with or without a bitmap.
     */
    private boolean playRequested = false;
    private boolean coverReady = false;

    /**
     * Kept in a field so the track holds a strong reference. Picasso keeps only a weak reference
     * to a Target, and one with no other reference could be collected before the load ends.
     */
    Target coverCallback = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolder) {
            // A new load clears readiness, so a requestPlay made meanwhile waits for this load to
            // finish.
            coverReady = false;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            coverReady = true;
            coverBitmap = bitmap;
            // The listener hears of every finished load, including a failed one reported with a
            // null bitmap.
            if (playbackListener != null) {
                playbackListener.onCoverLoaded();
            }
            if (playRequested) {
                // The request is used up, so a later cover load (each rebind prepares again)
                // does not restart the track.
                playRequested = false;
                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                if (musicPlayer.getService() != null) {
                    musicPlayer.getService().setCurrentTrack(selfRef);
                    musicPlayer.getService().startPlayback();
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failure is handled as a load of null, so a waiting play still starts, just without
            // a cover.
            coverBitmap = null;
            onBitmapLoaded(coverBitmap, null);
        }
    };

    @Override
    public void prepare(Context context) {
        selfRef = this;
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        // With the service inactive nothing is loaded and coverReady keeps its value, so a
        // requestPlay on a fresh track keeps waiting.
        if (musicPlayer.isServiceActive()) {
            // The preferred address wins when it is non-empty; for example, an empty preferredUrl
            // with streamUrl set loads streamUrl.
            String path = !TextUtils.isEmpty(preferredUrl) ? preferredUrl : streamUrl;
            // With no address there is no cover to wait for.
            if (TextUtils.isEmpty(path)) {
                coverCallback.onBitmapFailed(null);
            } else {
                musicPlayer.getImageLoader().load(path).into(coverCallback);
            }
        }
    }

    @Override
    public void bind(Context context) {
        selfRef = this;
    }

    @Override
    public void requestPlay() {
        playRequested = true;
        // Plays at once when the cover has already finished loading; this path needs a non-null
        // service.
        if (coverReady) {
            playRequested = false;
            MusicPlayer musicPlayer = MusicPlayer.getInstance();
            musicPlayer.getService().setCurrentTrack(this);
            musicPlayer.getService().startPlayback();
        }
    }

    @Override
    public String getDisplayName() {
        // An encoded track with a name gets a URL from MediaUrlBuilder. Otherwise the first
        // non-empty of displayName, fallbackName and secondaryTitle is returned, or null; for
        // example, an empty displayName with fallbackName "a" gives "a".
        if (isEncoded && !TextUtils.isEmpty(encodedName)) {
            return MediaUrlBuilder.buildUserUrl(encodedName);
        }
        return !TextUtils.isEmpty(displayName) ? displayName : !TextUtils.isEmpty(fallbackName) ? fallbackName : !TextUtils.isEmpty(secondaryTitle) ? secondaryTitle : null;
    }

    @Override
    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    /**
     * A catalogue song's track has an empty title: SongMapper puts its title in artist and its
     * artist's name in lyricsUrl.
     */
    @Override
    public String getTitle() {
        // For example, with title empty, artist "Song A" and lyricsUrl "Singer B", getTitle gives
        // "Song A" and getArtist gives "Singer B". With a non-empty title, both return their own
        // fields.
        return TextUtils.isEmpty(title) ? artist : title;
    }

    @Override
    public String getArtist() {
        return TextUtils.isEmpty(title) ? lyricsUrl : artist;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getLyricsUrl() {
        return lyricsUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public int getPlaybackIndex() {
        return playbackIndex;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraDetail() {
        return extraDetail;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setPlaybackIndex(int index) {
        playbackIndex = index;
    }
}
