/*
 * Timeline screen whose reload plays a music video instead of refreshing data. The first reload
 * fetches one video through the lazily built loader and keeps it in currentMusicVideo; later
 * reloads replay that video. Playback is requested by posting a PlayMusicVideosEvent with a
 * one-item list starting at index 0. An empty result or an error shows an alert with the
 * no-live-match message.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import orion.lib.core.DialogCallbackAdapter;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoTimelineFragment extends TimelineFragment2 {

	private PostApi musicVideoLoader;

	protected PostApi getLoader() {

		if (musicVideoLoader == null) {
            musicVideoLoader = new MusicVideoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
		}
		return musicVideoLoader;
	}

	private MusicVideoEntry currentMusicVideo;

	@Override
	public String getTitle() {
		return getString(R.string.MainTabFragment_Timelines);
	}

    @Override
    protected boolean isOwnTimeline() {
        return true;
    }

    @Override
    protected void reloadData() {
        playMusicVideo();
    }

    private void playMusicVideo() {
        // Once a video is kept, no further fetch happens for this fragment instance.
        if (currentMusicVideo != null) {
            List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
            videos.add(currentMusicVideo);
            EventBusHolder.getInstance().post(new PlayMusicVideosEvent(baseActivity, videos, 0, true));
        } else {
            showProgress();
            getLoader().findAllByIds(0, 1, null, null, new ListCallback<MusicVideoEntry>() {

                @Override
                public void onSuccess(List<MusicVideoEntry> results) {

                    // Progress is hidden before either outcome is handled.
                    hideProgress();
                    if (!CollectionUtils.isEmpty(results)) {
                        currentMusicVideo = results.get(0);
                        List<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
                        videos.add(currentMusicVideo);
                        EventBusHolder.getInstance().post(new PlayMusicVideosEvent(baseActivity, videos, 0, true));
                    } else {
                        showNoMatchDialog();
                    }
                }

                @Override
                public void onError(Throwable error) {

                    showNoMatchDialog();
                }
            });
        }
    }

    private void showNoMatchDialog() {

        // hideProgress runs here as well because the error path reaches this method without hiding
        // it first.
        hideProgress();
        String pushNotificationMessage = getResources().getString(R.string.no_live_match);
        DialogUtils.showAlertDialog(getActivity(), null, pushNotificationMessage, R.string.Commons_Ok, -1, new DialogCallbackAdapter() {

            @Override
            public void onDialogPositive(DialogInterface dialog) {
            }
        });
    }
}
