/*
 * Opens what a tapped push notification points to. handleIntent accepts only intents flagged with
 * ORION_PUSH_INTENT that carry a GcmResponse under "extras" with a non-empty command, and
 * dispatches the response one second later on a Handler. The parsed action picks the path. SHOW or
 * PLAY opens a screen chosen by the command as post type, using messageId as post id. POPUP shows
 * the message in an OK dialog, and LINK posts the url on the event bus. Music videos and photos
 * are first fetched by id through lazily built loaders, whose callbacks start playback or the
 * photo viewer.
 */
package orion.app.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.musyapp.R;

import app.player.ui.AlbumDetailFragment;
import app.player.ui.AppConfig2;
import app.player.ui.CollectionUtils;
import app.player.ui.CommentListFragment2;
import app.player.ui.ContextKeyValue;
import app.player.ui.DialogUtils;
import app.player.ui.EventBusHolder;
import app.player.ui.GroupDetailActivity;
import app.player.ui.JsonUtils;
import app.player.ui.ListCallback;
import app.player.ui.Logger;
import app.player.ui.MusicVideoProvider;
import app.player.ui.NewsFragment;
import app.player.ui.PhotoProvider;
import app.player.ui.PlayMusicVideosEvent;
import app.player.ui.PostApi;
import app.player.ui.SongListFragment2;
import app.player.ui.TextWrapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.app.ui.photo.PhotosInAlbumFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class PushNavigator {

	/**
	 * GcmIntentService.showNotification sets this key to true in the notification's intent.
	 */
	public static final String ORION_PUSH_INTENT = "orion_push_intent";
	public static final int SHOW = 1;
	public static final int PLAY = 2;
	public static final int POPUP = 3;
	public static final int LINK = 4;

	private Context context;
	/**
	 * Both loaders are created on first use and then reused for later pushes.
	 */
	private PostApi photoLoader;
	private PostApi musicVideoLoader;
	public PushNavigator(Context context) {
		this.context = context;
	}
	public void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		boolean isOrionPushIntent = intent.getBooleanExtra(ORION_PUSH_INTENT, false);

		if (!isOrionPushIntent) {
			return;
		}
		final GcmResponse response = intent.getParcelableExtra("extras");

		// Because of this check, every path, POPUP and LINK included, needs a non-empty command.
		if (response == null || TextUtils.isEmpty(response.command)) {
			return;
		}

		// Dispatch after one second
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dispatch(response);
			}
		}, 1000L);

	}

	private void dispatch(GcmResponse response) {
		final String message = response.message;
		final String postType = response.command;
		final String postId = response.messageId;
		final String linkUrl = response.url;
		final int action = PushActionParser.parseAction(response.action);

		// For example, command "Song", id "42" and action "Play" open the song; with action
		// "Popup" the post fields are ignored and only the message matters.
		if (!TextUtils.isEmpty(postType) && !TextUtils.isEmpty(postId) && (action == PLAY || action == SHOW)) {
			openContent(postType, postId, action);
		} else if (action == POPUP) {
			if (!TextUtils.isEmpty(message)) {
				showOkDialog(message);
			}
		} else if (action == LINK) {
			if (!TextUtils.isEmpty(linkUrl)) {
				openLink(linkUrl);
			}
		}

	}

	private void showOkDialog(String message) {
		DialogUtils.showAlertDialog(context, null, message, -1, R.string.Commons_Ok, null);
	}

	private void openLink(String url) {
		// The url is passed as both key and value.
		EventBusHolder.getInstance().post(new ContextKeyValue(context, url, url));
	}

	private void openContent(String postType, String postId, int action) {
		if (TextUtils.isEmpty(postId)) {
			return;
		}
		// Post types are matched ignoring case, and unknown types do nothing; only Album uses the
		// PLAY versus SHOW difference, through playAfterLoad.
		if ("Album".equalsIgnoreCase(postType)) {
			Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", AlbumDetailFragment.class);
			intent.putExtra("mAlbumId", postId);
			intent.putExtra("playAfterLoad", action == PLAY);
			context.startActivity(intent);
		}else if("MusicVideo".equalsIgnoreCase(postType)){
			loadMusicVideo(context, postId);
		} else if ("Song".equalsIgnoreCase(postType)) {
			Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", SongListFragment2.class);
			intent.putExtra("songId", postId);
			context.startActivity(intent);
		} else if ("PhotoAlbum".equalsIgnoreCase(postType)) {
			Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", PhotosInAlbumFragment.class);
			intent.putExtra("albumId", postId);
			context.startActivity(intent);
		}else if("Photo".equalsIgnoreCase(postType)){
			loadPhoto(context, postId);
		}else if("News".equalsIgnoreCase(postType)){
			Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", NewsFragment.class);
			intent.putExtra("newsId", postId);
			context.startActivity(intent);
		}else if("Post".equalsIgnoreCase(postType)){
			Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", CommentListFragment2.class);
			intent.putExtra("postId", postId);
			context.startActivity(intent);
		}else if("Group".equalsIgnoreCase(postType)){
			Intent intent = new Intent(context, SimpleFragmentActivity.class);
			intent.putExtra("frmtClzz", GroupDetailActivity.class);
			intent.putExtra("groupId", postId);
			context.startActivity(intent);
		}
	}

	private void loadMusicVideo(final Context context, String musicVideoId) {
		if(musicVideoLoader == null){
			musicVideoLoader = new MusicVideoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
		}
		// The id is passed through TextWrapUtils.removePrefix and wrapped as a single "id" filter.
		JSONObject where = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(musicVideoId), "id");
		musicVideoLoader.findAllWithString(0, 1, null, where, null, new ListCallback<MusicVideoEntry>() {

			@Override
			public void onSuccess(List<MusicVideoEntry> list) {
				// Only the first returned entry is used, and an empty result does nothing.
				if(!CollectionUtils.isEmpty(list)){
					//Play a music video here
					ArrayList<MusicVideoEntry> musicVideos = new ArrayList<MusicVideoEntry>();
					musicVideos.add(list.get(0));
					EventBusHolder.getInstance().post(new PlayMusicVideosEvent(PushNavigator.this.context, musicVideos, 0, true));
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// A failed lookup is only logged.
				Logger.error("Load photo detail has error:" + throwable);
			}
		});
	}
	
	private void loadPhoto(final Context context, String photoId) {
		if(photoLoader == null){
			photoLoader = new PhotoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
		}
		JSONObject where = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(photoId), "id");
		photoLoader.findAllWithString(0, 1, null, where, null, new ListCallback<PhotoEntry>() {

			@Override
			public void onSuccess(List<PhotoEntry> list) {
				if(!CollectionUtils.isEmpty(list)){
					//Open PhotoAlbumViewActivity here
					ArrayList<PhotoEntry> photos = new ArrayList<PhotoEntry>();
					photos.add(list.get(0));
					// The callback uses the method's context parameter, captured as final.
					Intent intent = new Intent(context, PhotoAlbumViewActivity.class);
					intent.putParcelableArrayListExtra("PhotoViewerActivity", photos);
					intent.putExtra("currentIndex", 0);
					context.startActivity(intent);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				Logger.error("Load photo detail has error:" + throwable);
			}
		});
	}
}
