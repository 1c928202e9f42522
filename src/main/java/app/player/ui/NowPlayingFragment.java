/*
 * Drives the collapsed "now playing" bar of the draggable player panel. It shows the current
 * song's title, an artist-or-album subtitle, the duration and a thumbnail, and it fades its
 * background as the panel slides. The song is read from MusicPlayer in refreshNowPlaying. That
 * method runs on activity creation and on start, and again whenever a local broadcast carrying
 * UpdatePagerPosition arrives while the fragment is started. The panel owner calls onPlayerSlide,
 * onPlayerMaximized and onPlayerMinimized, which adjust only alphas of views created in
 * onCreateView.
 */
package app.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.musyapp.R;

import orion.lib.core.BaseFragment;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.QueueItem;

public class NowPlayingFragment extends BaseFragment {
    private TextView titleView;
    private TextView subtitleView;
    private TextView durationView;
    private ImageView thumbnailView;
    private ImageView closeView;
    private ProgressBar progressBar;
    private View containerView;
    private View loadingView;

    /**
     * Intents on the same action without UpdatePagerPosition are ignored here.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("UpdatePagerPosition")) {
                refreshNowPlaying();
            }
        }
    };

    private Runnable idleTask = new Runnable() {
        @Override
        public void run() {}
    };

    public NowPlayingFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mp_nowplaying, container, false);
        containerView = rootView.findViewById(R.id.containerView);
        // The view itself stays fully opaque; only its background drawable is faded, starting
        // invisible to match the maximized state. The drawable is made its own first, so the fade
        // leaves the other views of the same colour (the queue) opaque.
        containerView.setAlpha(1.f);
        Drawable containerBackground = containerView.getBackground();
        if (containerBackground != null) {
            containerBackground.mutate().setAlpha(0);
        }

        thumbnailView = (ImageView) rootView.findViewById(R.id.ListItem_ThumbnailImageView);
        closeView = (ImageView) rootView.findViewById(R.id.ListItem_CloseImageView);
        titleView = (TextView) rootView.findViewById(R.id.ListItem_Title);
        subtitleView = (TextView) rootView.findViewById(R.id.ListItem_Subtitle);
        durationView = (TextView) rootView.findViewById(R.id.ListItem_DurationText);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ListItem_ProgressBar);
        // The progress bar starts transparent and is set transparent again on maximize.
        progressBar.setAlpha(0.f);

        loadingView = rootView.findViewById(R.id.ListItem_LoadingProgressView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so updates arrive only while the fragment
        // is started; the action string must match the sender's exactly.
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(updateReceiver,
                new IntentFilter("com.airfile.musicplayer.NEW_SONG_UPDATE_UI"));
        refreshNowPlaying();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshNowPlaying();
        TabIcons.bindHighlightOnTouchDark(baseActivity, closeView, R.drawable.ic_22_hide_tabbar);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerPanelManager playerPanelManager = PlayerPanelManager.getInstance();
                // The close icon delegates to the panel manager's togglePlayback.
                playerPanelManager.togglePlayback();
            }
        });
    }

    /**
     * With no current song nothing is touched, so the views keep whatever they last showed. The
     * subtitle prefers the artist, then the album, and is hidden when both are empty; with artist
     * "" and album "Live" it shows "Live".
     */
    private void refreshNowPlaying() {
        MusicPlayer playerManager = MusicPlayer.getInstance();
        final QueueItem currentSong = playerManager.getCurrentSong();
        if (currentSong != null) {
            closeView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            titleView.setText(currentSong.getTitle());
            subtitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentSong.getArtist())) {
                subtitleView.setText(currentSong.getArtist());
            } else if (!TextUtils.isEmpty(currentSong.getAlbum())) {
                subtitleView.setText(currentSong.getAlbum());
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            durationView.setText(TimeFormat.formatDuration(currentSong.getDuration()));

            // The thumbnail source is preferredUrl, then composer, then the default circle; the
            // circle is also the placeholder while a URL loads. Items that are not TrackInfo
            // always get the circle.
            if (currentSong instanceof TrackInfo) {
                String preferredUrl = ((TrackInfo) currentSong).preferredUrl;
                if (!TextUtils.isEmpty(preferredUrl)) {
                    ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(thumbnailView, preferredUrl, R.drawable.circle_default_drawable);
                } else {
                    String composer = ((TrackInfo)currentSong).composer;
                    if (!TextUtils.isEmpty(composer)) {
                        ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(thumbnailView, composer, R.drawable.circle_default_drawable);
                    } else {
                        thumbnailView.setImageResource(R.drawable.circle_default_drawable);
                    }
                }
            } else {
                thumbnailView.setImageResource(R.drawable.circle_default_drawable);
            }
        }
    }

    /**
     * Maximized means a transparent background, matching the alpha 0 set in onCreateView and the
     * value onPlayerSlide reaches at offset 1.
     */
    public void onPlayerMaximized() {
        Logger.info("on draggable player maximized");
        if (progressBar != null) {
            progressBar.setAlpha(0.f);
        }

        resetState();

        if (containerView != null) {
            Drawable containerBackground = containerView.getBackground();
            if (containerBackground != null) {
                // The drawable was mutated in onCreateView, so this alpha change stays local to
                // this view.
                containerBackground.setAlpha(0);
            }
        }
    }

    /**
     * Minimized means a fully opaque background, the value onPlayerSlide reaches at offset 0.
     */
    public void onPlayerMinimized() {
        Logger.info("on draggable player minimized");
        if (progressBar != null) {
        }

        if (containerView != null) {
            Drawable containerBackground = containerView.getBackground();
            if (containerBackground != null) {
                containerBackground.setAlpha(255);
            }
        }
    }
    public void onPlayerClosedToLeft() {
        Logger.info("on draggable player closed to left");
    }

    public void onPlayerClosedToRight() {
        Logger.info("on draggable player closed to right");
    }

    /**
     * Cross-fades as the panel moves, with the close icon's alpha equal to the offset and the
     * background alpha equal to 255 * (1 - offset), truncated. Offset 0 gives 255, and offset 1
     * gives 0. Offset 0.5 gives 127.5, which is stored as 127.
     */
    public void onPlayerSlide(float slideOffset) {
        if (closeView != null) {
            closeView.setAlpha(slideOffset);
        }

        if (progressBar != null) {
        }

        if (containerView != null) {
            Drawable containerBackground = containerView.getBackground();
            if (containerBackground != null) {
                containerBackground.setAlpha((int)(255 * (1 - slideOffset)));
            }
        }
    }

    private void resetState() {

    }
}
