/*
 * Shows the user's notifications as a paged list backed by UserNotificationAdapter. loadPage
 * builds a filter for the current user and app and requests a page sorted newest first, with
 * related users, app and owner embedded; results arrive through notificationListener. Tapping a
 * row routes by objectType to the matching screen or loader, marks the notification read on the
 * server and locally, and redraws. Event bus subscriptions live from onCreate to onDestroy: push
 * events reload the list, then either refresh the unread count or mark everything seen and clear
 * the badge.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.app.pushnotification.PushPlaceholder;
import orion.app.pushnotification.ResponseEvent;
import orion.app.ui.common.EntryListFragment;
import orion.app.ui.photo.PhotosInAlbumFragment;
import orion.lib.core.BaseFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class UserNotificationFragment extends EntryListFragment {
    /**
     * Each loader is created on the first photo or music video tap and reused afterwards.
     */
    private PostApi photoLoader;
    private PostApi musicVideoLoader;

    /**
     * Passes page results and failures on to the base list's onDataLoaded and onLoadError.
     */
    protected ListCallback<Notification2> notificationListener = new ListCallback<Notification2>() {
        @Override
        public void onSuccess(List<Notification2> list) {
            onDataLoaded(list);
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    /**
     * Inserts only the first returned notification at the top of the adapter and ignores any
     * others; failures are only logged.
     */
    private final ListCallback<Notification2> latestNotificationListener = new ListCallback<Notification2>() {
        @Override
        public void onSuccess(List<Notification2> list) {
            if (!CollectionUtils.isEmpty(list)) {
                final Notification2 notificationEntry = list.get(0);
                if (adapter != null) {
                    adapter.insert(notificationEntry, 0);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            Logger.d("Load user notification has error:" + error);
        }
    };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The client source is set before calling super so it is already in place when the base
        // class's setup runs.
        NotificationClientHolder.setSource(new NotificationProvider(AppConfig2.getInstance().getHttpClient()));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means the @Subscribe methods receive
        // events for the fragment's whole lifetime, even while it is hidden.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Notifications);
    }

    @Override
    public void onShown() {
        // An empty adapter hides the content and reloads when the fragment is shown; a list that
        // already has rows is kept as it is.
        if (this.adapter != null && this.adapter.getCount() == 0) {
            setContentHidden(true);
            reload();
        }
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returning the existing adapter keeps loaded rows and their local read flags when the
        // base class asks again.
        if (this.adapter != null) {
            return this.adapter;
        } else {
            this.adapter = new UserNotificationAdapter(baseActivity);
            return this.adapter;
        }
    }

    /**
     * page is treated as one-based: pages 1 and 0 both map to offset 0, and page 3 with pageSize
     * 20 maps to offset 40.
     */
    @Override
    protected void loadPage(int page) {
        // loading blocks overlapping page requests; it is expected to be cleared elsewhere when a
        // load finishes.
        if (loading)
            return;

        loading = true;
        final String userId = UserSession.getInstance().getUserId();
        // The filter matches notifications for the current user id and for this app, whose id is
        // given with a leading underscore.
        final String filterObjectId = "_" + AppConfig.getInstance().getAppId();
        JSONObject filter = new JSONObject();
        JsonUtils.putJson(filter, filterObjectId, "filterObjectId");
        JsonUtils.putJson(filter, userId, "toUserId");
        page = Math.max(page - 1, 0);
        loadPage(page * pageSize, pageSize, filter, notificationListener);
    }

    private void loadPage(int offsize, int limit, JSONObject filter, ListCallback<Notification2> listener) {
        // The includes ask the service to embed the related records that UserNotificationAdapter
        // reads for names, thumbnails and ownership.
        final JSONArray includes = new JSONArray();
        includes.put("latestUser");
        includes.put("fromUsers");
        includes.put("fromApp");
        includes.put("objectOwner");

        final NotificationClient service = NotificationClientHolder.getInstance();
        // Sorting by interacted descending puts the latest interaction first, which matches the
        // relative time shown in each row.
        final String orderBy = "interacted desc";
        service.findAllWithString(offsize, pageSize, orderBy, filter, includes, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onNotificationItemClick((Notification2)adapter.getItem(position));
    }

    private void onNotificationItemClick(final Notification2 entry){
        final String objectType = entry.objectType;
        final String objectId = entry.objectId;
        final String savedId = entry.savedObjectId;
        handleNotificationAction(entry.action, objectType, objectId, null, savedId);
        // Navigation runs first. The server is then told the notification is read, with no
        // callback. The local read flag and notifyDataSetChanged switch the row to the read
        // background without waiting for the server.
        NotificationClientHolder.getInstance().markRead(entry.id, null);
        entry.read = true;
        adapter.notifyDataSetChanged();
    }

    private void handleNotificationAction(final String notifAction, final String objectType, final String objectId, final String actionUrl, final String objectPostId) {
        // Routing is by case-insensitive objectType: an empty type does nothing, most branches
        // also need a non-empty objectId, and unlisted types are ignored.
        if (TextUtils.isEmpty(objectType))
            return;

        if (objectType.equalsIgnoreCase("Link")) {
            if (actionUrl != null) {
                EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, actionUrl, actionUrl));
            }
        } else if (objectType.equalsIgnoreCase("Post")) {
            openPost(objectId);
        } else if (objectType.equalsIgnoreCase("Album")) {
            if (!TextUtils.isEmpty(objectId)) {
                pushFragment(AlbumDetailFragment.newInstanceById(objectId));
            }
        } else if (objectType.equalsIgnoreCase("Song")) {
            if (!TextUtils.isEmpty(objectId)) {
                pushFragment(SongListFragment2.newInstance(objectId));
            }
        } else if (objectType.equalsIgnoreCase("MusicVideo")) {
            if (!TextUtils.isEmpty(objectId)) {
                openMusicVideo(objectId);
            }
        } else if (objectType.equalsIgnoreCase("PhotoAlbum")) {
            if (!TextUtils.isEmpty(objectId)) {
                pushFragment(PhotosInAlbumFragment.newAlbumInstance(objectId, null));
            }
        } else if (objectType.equalsIgnoreCase("News")) {
            if (!TextUtils.isEmpty(objectId)) {
                pushFragment(NewsFragment.newInstance(objectId));
            }
        } else if (objectType.equalsIgnoreCase("Photo")) {
            if (!TextUtils.isEmpty(objectId)) {
                openPhoto(objectId);
            }
        } else if (objectType.equalsIgnoreCase("Comment")) {
            if (!TextUtils.isEmpty(objectId)) {
                Bundle args = new Bundle();
                args.putString("extraModelId", objectId);
                args.putString("extraModelType", "Comment");

                final CommentRepliesFragment commentFragment = new CommentRepliesFragment();
                commentFragment.setArguments(args);
                pushFragment(commentFragment);
            }
        } else if (objectType.equalsIgnoreCase("Group")) {
            // For groups: an empty action does nothing; "requested" opens the member list filtered
            // to requests; "approved" and "invited" open the group detail without checking
            // objectId; "posted" with a saved post id opens that post. Any other case, including
            // "posted" without a post id, opens the group detail when objectId is non-empty.
            if (!TextUtils.isEmpty(notifAction)) {
                if (notifAction.equalsIgnoreCase("requested")) {
                    if (!TextUtils.isEmpty(objectId)) {
                        Bundle args = new Bundle();
                        args.putString("filterType", "requested");
                        args.putString("groupId", objectId);
                        final MemberListFragment memberFragment = new MemberListFragment();
                        memberFragment.setArguments(args);
                        pushFragment(memberFragment);
                    }
                } else if (notifAction.equalsIgnoreCase("approved") || notifAction.equalsIgnoreCase("invited")) {
                    Bundle args = new Bundle();
                    args.putString("groupId", objectId);
                    final GroupDetailFragment groupFragment = new GroupDetailFragment();
                    groupFragment.setArguments(args);
                    pushFragment(groupFragment);
                } else if (notifAction.equalsIgnoreCase("posted") && !TextUtils.isEmpty(objectPostId)) {
                    openPost(objectPostId);
                } else {
                    if (!TextUtils.isEmpty(objectId)) {
                        Bundle args = new Bundle();
                        args.putString("groupId", objectId);
                        final GroupDetailFragment groupFragment = new GroupDetailFragment();
                        groupFragment.setArguments(args);
                        pushFragment(groupFragment);
                    }
                }
            }
        }
    }

    private void openMusicVideo(final String musicVideoId) {
        // Progress shows until the single-item lookup finishes, whether it succeeds or fails. The
        // id prefix is removed before filtering by id. The first match is wrapped in a one-item
        // list and posted as a play event starting at index 0.
        showProgress();
        if (musicVideoLoader == null) {
            musicVideoLoader = new MusicVideoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        String id = TextWrapUtils.removePrefix(musicVideoId);
        JSONObject filter = JsonUtils.singleEntryJson(id, "id");
        final ListCallback<MusicVideoEntry> listener = new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(final List<MusicVideoEntry> musicVideoEntries) {
                hideProgress();
                if (!CollectionUtils.isEmpty(musicVideoEntries)) {
                    List<MusicVideoEntry> videoEntries = new ArrayList<MusicVideoEntry>();
                    videoEntries.add(musicVideoEntries.get(0));
                    EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(baseActivity, videoEntries, 0, true));
                }
            }

            @Override
            public void onError(Throwable error) {
                hideProgress();
                Logger.d("Load music video detail has error:" + error);
            }
        };
        musicVideoLoader.findAllWithString(0, 1, null, filter, null, listener);
    }

    private void openPost(String objectPostId) {
        if (!TextUtils.isEmpty(objectPostId)) {
            CommentListFragment2 fromFragment = CommentListFragment2.newInstance(objectPostId);
            pushFragment(fromFragment);
        }
    }

    /**
     * Fetches the unseen count for the app and posts it as an UnreadCountEvent on the main thread;
     * a null result posts nothing, and errors are only logged.
     */
    private void validateViews() {
        final String appId = AppConfig.getInstance().getAppId();
        NotificationClientHolder.getInstance().countUnseen(appId, new ItemCallback<PostWithCount>() {
            @Override
            public void onSuccess(final PostWithCount memberCount) {
                if (memberCount != null) {
                    EventBusHolder.getInstance().postOnMainThread(new UnreadCountEvent(memberCount.count));
                }
            }

            @Override
            public void onError(final Throwable exception) {
                Logger.d("Cannot load Notification count");
            }
        });
    }

    /**
     * Marks all notifications seen and resets the unread badge to zero, used when the list is the
     * visible top screen.
     */
    private void createFooterView() {
        NotificationClientHolder.getInstance().markAllSeen(null);
        EventBusHolder.getInstance().postOnMainThread(new UnreadCountEvent(0));
    }

    private void openPhoto(String photoId) {
        // Same lookup as openMusicVideo, but for a photo and with no progress indicator; the first
        // match is posted as a one-item list opened at index 0.
        if (photoLoader == null) {
            photoLoader = new PhotoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        String id = TextWrapUtils.removePrefix(photoId);
        JSONObject filter = JsonUtils.singleEntryJson(id, "id");
        final ListCallback<PhotoEntry> songLoadCallBack = new ListCallback<PhotoEntry>() {
            @Override
            public void onSuccess(final List<PhotoEntry> photoEntries) {
                if (!CollectionUtils.isEmpty(photoEntries)) {
                    List<PhotoEntry> videoEntries = new ArrayList<PhotoEntry>();
                    videoEntries.add(photoEntries.get(0));
                    EventBusHolder.getInstance().postOnMainThread(new ContextAndItems(baseActivity, videoEntries, 0));
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.d("Load song detail has error:" + error);
            }
        };
        photoLoader.findAllWithString(0, 1, null, filter, null, songLoadCallBack);
    }

    @Subscribe
    public void gcmRefreshNotificationActionEvent(final PushPlaceholder action) {
        // Any PushPlaceholder event reloads the whole list.
        reload();
    }

    @Subscribe
    public void gcmUpdateNotificationActionEvent(final ResponseEvent action) {
        String responseText = action.response.message;
        // A non-empty response message triggers a reload; the badge handling below runs whether or
        // not a reload happened.
        if (!TextUtils.isEmpty(responseText)) {
            reload();
        }

        final Fragment parentFragment = getParentFragment();
        if (parentFragment == null)
            return;

        // When this list is not on top, or the container holds more than one fragment, the unread
        // count is fetched again. When this list is on top and is the container's only screen,
        // everything is marked seen and the badge is set to zero. Any other parent leaves the
        // badge unchanged.
        if (parentFragment instanceof BaseFragment) {
            if (!isTopFragment()) {
                validateViews();
            } else {
                if (parentFragment instanceof UserNotificationContainerFragment) {
                    final UserNotificationContainerFragment containerFragment = (UserNotificationContainerFragment) parentFragment;
                    if (containerFragment.getStackSize() > 1) {
                        validateViews();
                    } else {
                        createFooterView();
                    }
                }
            }
        }
    }
}
