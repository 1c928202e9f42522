package app.player.ui;

import com.squareup.otto.Subscribe;

import android.text.TextUtils;

import java.util.List;

import orion.app.pushnotification.GcmResponse;
import orion.app.pushnotification.ResponseEvent;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Comment list for the playing music video (the first one when nothing plays), reloading when the
 * video or its updates change.
 */
public class MusicVideoSongsFragment extends CommentListFragment {

    private PostApi musicVideoLoader;

    protected PostApi validateViews() {

        if (musicVideoLoader == null) {
            musicVideoLoader = new MusicVideoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return musicVideoLoader;
    }

    public void createFooterView() {
        // Reload with the playing video's comments when it is no longer the one shown here.
        MusicVideoEntry current = MusicVideoPlayer.instance.getCurrentEntry();
        // A null player entry or id clears the current id, so the first video is fetched again.
        if (current == null || TextUtils.isEmpty(current.id)) {
            objectId = null;
            reload();
        } else if (!current.id.equalsIgnoreCase(objectId)) {
            objectId = current.id;
            objectType = current.getTitle();
            reload();
        }
    }

    @Override
    protected void reload() {

        // Without a video id there is nothing to load comments for, so the video is fetched first.
        if (objectId == null) {
            fetchFirstVideo();
        } else {
            super.reload();
        }
    }

    private void fetchFirstVideo() {
        validateViews().findAllByIds(0, 1, null, null, new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(List<MusicVideoEntry> results) {
                if (!CollectionUtils.isEmpty(results)) {
                    MusicVideoEntry entry = results.get(0);
                    objectId = entry.id;
                    objectType = entry.getTitle();
                    // An entry not yet flagged gets a flag request with no callback.
                    if (!entry.flagged) {
                        EventBusHolder.getInstance().post(new ParcelableCallbackState(entry, true, null));
                    }
                    // objectId is now set, so this call loads the comments.
                    reload();
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }


    @Subscribe
    public void gcmUpdateNotificationActionEvent(ResponseEvent event) {
        GcmResponse response = event.response;
        // Only "u" notifications about the shown video reload the list.
        if ("u".equalsIgnoreCase(response.notificationType)) {
            String messageId = response.messageId;
            if (!TextUtils.isEmpty(messageId) && messageId.equalsIgnoreCase(objectId)) {
                reload();
            }
        }
    }
}
