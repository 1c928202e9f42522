/*
 * Abstract paged timeline of posts. loadPage fetches pages from the posts API, newest first, and
 * reload also fetches one pinned post that the adapter shows as its header. Subclasses narrow both
 * queries through buildFilter and buildPinnedFilter and supply permissions and actions through
 * canPin, canEdit, onCreateRequested and the overridable login hooks. itemListener handles taps
 * inside rows: most actions are gated on login and then either post an event on the event bus or
 * push a new fragment. Like toggles change the entry first and are reverted on some failures. Pin
 * and delete go through the data source and then update the adapter.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

import orion.lib.core.BaseFragment;
import orion.app.ui.common.PagedListFragment;
import orion.app.ui.photo.PhotoFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

public abstract class TimelineFragment extends PagedListFragment {
    /**
     * Set from the "toObjectId" argument. When non-empty it scopes the fragments opened from the
     * filter menu and view buttons, and it sends user taps to this object's bio.
     */
    protected String        objectId = null;
    /**
     * When non-empty it replaces the default timelines title in getTitle.
     */
    protected String        title    = null;
    protected boolean       isArtistTimeline = false;

    protected final List<String> loadedIds = new ArrayList<>();


    @Override
    protected boolean hasSearchHeader() {
        return false;
    }


    @Override
    protected String getDefaultTitle() {
        return null;
    }


    @Override
    protected String getObjectType() {
        return "Post";
    }

    /**
     * Empty hook, run when the cover is tapped; subclasses override it to refresh their own data.
     */
    protected void reloadData() {

    }

    @Override
    protected int getHeaderLayout()
    {
        return R.layout.artist_filter_list_view_header;
    }

    @Override
    protected PostApi getDataSource() {
        if (dataSource == null) {
            PostsServiceFactory factory = new PostsServiceFactory(AppConfig2.getInstance().getHttpClient());
            dataSource = factory.getApi();
        }

        return dataSource;
    }

    protected void handleMenuItem(int menuId) {
        // Only the optionMore id opens the filter menu. In that menu, index 0 opens photos, 1
        // opens news and 2 opens artist events; any other index opens nothing.
        if (menuId == R.id.optionMore) {
            OptionMenus.showTimelineFilter(baseActivity, new OptionMenus.IndexListener() {
                @Override
                public void onIndex(int index) {
                    BaseFragment fragment = null;

                    if (index == 0) {
                        fragment = new PhotoFragment();
                    }
                    else
                    if (index == 1) {
                        fragment = new NewsFragment();
                    }
                    else
                    if (index == 2) {
                        fragment = new ArtistEventListFragment();
                    }

                    if (fragment != null) {
                        Bundle arguments = new Bundle();

                        // The scope id is passed only when this timeline has one, and loadInFirst
                        // asks the opened fragment to load straight away.
                        if (!TextUtils.isEmpty(objectId)) {
                            arguments.putString("toObjectId", objectId);
                        }
                        arguments.putBoolean("loadInFirst", true);

                        openFragment(fragment, arguments);
                    }
                }
            });
        }
    }

    private void openFragment(BaseFragment fragment, Bundle arguments) {
        // A null fragment is ignored, so callers can pass the result of an unmatched selection.
        if (fragment != null) {
            fragment.setArguments(arguments);
            pushFragment(fragment);
        }
    }

    /**
     * Row-level actions for the timeline adapter. Apart from onViewClicked, onCoverClicked and the
     * two empty handlers, each action first checks isLoggedIn and shows the login prompt instead
     * when it fails.
     */
    protected final GroupActionListener itemListener = new GroupActionListener() {
        @Override
        public void onPhotoClicked(int position, List<PhotoEntry> photoEntries) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            if (!CollectionUtils.isEmpty(photoEntries)) {
                // The photos are copied into a new list so the posted event carries its own list,
                // along with the tapped index.
                ArrayList dataEntries = new ArrayList<>();
                dataEntries.addAll(photoEntries);

                EventBusHolder.getInstance().postOnMainThread(new ContextAndItems(baseActivity, dataEntries, position));
            }
        }

        @Override
        public void onPostClicked(PostEntry post) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            openPostDetail(post, false);
        }

        @Override
        public void onLinkClicked(String content) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            if (!TextUtils.isEmpty(content)) {
                // The link text serves as both the URL and the page title.
                openWebPage(content, content);
            }
        }

        @Override
        public void onNewsClicked(NewsEntry newsEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            // News with no link is ignored, and no view is counted for it.
            if ((newsEntry != null) && !TextUtils.isEmpty(newsEntry.link)) {
                ViewCounter.getInstance().countView(newsEntry.id, newsEntry.getTitle());
                openWebPage(newsEntry.link, newsEntry.title);
            }
        }

        @Override
        public void onMusicVideoClicked(MusicVideoEntry mvEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            if (mvEntry != null) {
                ViewCounter.getInstance().countView(mvEntry.id, mvEntry.getTitle());

                ArrayList<MusicVideoEntry> dataItems = new ArrayList<>();
                dataItems.add(mvEntry);

                // A single-item playlist starting at index 0. The true flag differs from the false
                // that song playback passes.
                EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(baseActivity, dataItems, 0, true));
            }
        }

        @Override
        public void onSongClicked(SongEntry songEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            if (songEntry != null) {
                ViewCounter.getInstance().countView(songEntry.id, songEntry.getTitle());

                ArrayList<SongEntry> dataItems = new ArrayList<>();
                dataItems.add(songEntry);

                // getDefaultTitle returns null here unless a subclass overrides it.
                EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(baseActivity, dataItems, 0, false, getDefaultTitle()));
            }
        }

        @Override
        public void onAlbumClicked(AlbumEntry albumEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            if (albumEntry != null) {
                ViewCounter.getInstance().countView(albumEntry.id, albumEntry.getTitle());
                EventBusHolder.getInstance().postOnMainThread(new ContextAndAlbum(baseActivity, albumEntry));
            }
        }

        @Override
        public void onPostLikeClicked(Post timelineEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            if ((timelineEntry != null) && (timelineEntry.id != null)) {
                // flagged is the current like state; the request asks for its opposite.
                final boolean liked = timelineEntry.flagged;

                if (liked) {
                    Logger.info(String.format("Will dislike for timeline entry [postId:%s]", timelineEntry.id));
                }
                else {
                    Logger.info(String.format("Will like for timeline entry [postId:%s]", timelineEntry.id));
                }

                // Update UI:
                updateLikeState((PostEntry)timelineEntry, !liked, true);

                final Post post = timelineEntry;
                EventBusHolder.getInstance().postOnMainThread(new ParcelableCallbackState((PostEntry)post, !liked, new ParcelableCallbackState.ParcelableCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info("LikeActionEvent - onSuccess()");
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        Logger.error("LikeActionEvent - onFailed(): " + exception);
                        // updateLikeState has already flipped post.flagged. On HTTP 500, passing
                        // post.flagged changes nothing and only redraws the list, so the new state
                        // stays. Any other failure flips the flag back and restores the count, for
                        // example true/6 back to false/5.
                        if ((exception instanceof HttpResponseException) && ((HttpResponseException)exception).getStatusCode() == 500) {
                            updateLikeState(post, post.flagged, false);
                        }
                        else {
                            updateLikeState(post, post.flagged ? false : true, true);
                        }
                    }
                }));
            }
        }


        @Override
        public void onCommentLikeClicked(Post timelineEntry) {

        }

        @Override
        public void onRepliesClicked(CommentEntry commentEntry, boolean showKeyboard) {

        }

        @Override
        public void onReplyClicked(Post timelineEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            // Same detail screen as a post tap, but with the keyboard forced open for replying.
            openPostDetail((PostEntry)timelineEntry, true);
        }

        @Override
        public void onOptionsClicked(Post postEntry) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            showPostMenu(postEntry);
        }


        @Override
        public void onRefresh() {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            // Passes the refresh action to the subclass.
            onCreateRequested();
        }


        @Override
        public void onUserClicked(String toObjectId, String title) {
            if (!isLoggedIn()) {
                showLoginPrompt();
                return;
            }

            // In a multi-artist app, a timeline with no scope opens the tapped user's own
            // timeline. Otherwise the bio opens for this timeline's object if it has one, else for
            // the tapped id.
            if (!AppConfig.getInstance().isSingleArtistApp() && TextUtils.isEmpty(objectId)) {
                Bundle arguments = new Bundle();
                arguments.putString("toObjectId", toObjectId);
                arguments.putBoolean("isTimelineOfArtistDetail", true);
                arguments.putString("title", title);

                // Open detail artist timeline fragment
                TimelineFragment2 fragment = new TimelineFragment2();
                fragment.setArguments(arguments);

                pushFragment(fragment);
            }
            else {
                if (!TextUtils.isEmpty(objectId)) {
                    toObjectId = objectId;
                }

                Bundle arguments = new Bundle();

                // Open bio fragment:
                if (toObjectId != null) {
                    arguments.putString("toObjectId", toObjectId);
                }

                BioFragment fragment = new BioFragment();
                fragment.setArguments(arguments);

                pushFragment(fragment);
            }
        }


        @Override
        public void onViewClicked(View view) {
            // No login check here. Every button gets the same scope and loadInFirst arguments.
            Bundle arguments = new Bundle();
            if (!TextUtils.isEmpty(objectId)) {
                arguments.putString("toObjectId", objectId);
            }
            arguments.putBoolean("loadInFirst", true);

            BaseFragment fragment = null;
            int id = view.getId();

            if (id == R.id.optionAlbum) {
                fragment = new AlbumListFragment();
            }
            else
            if (id == R.id.optionSong) {
                fragment = new SongListFragment2();
            }
            else
            if (id == R.id.optionMV) {
                fragment = new MusicVideoFragment();
            }

            if (fragment != null) {
                openFragment(fragment, arguments);
            }
            else {
                // Ids other than the three list buttons go to handleMenuItem, which acts only on
                // optionMore.
                handleMenuItem(id);
            }

        }


        @Override
        public void onCoverClicked() {
            reloadData();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated so the fields are set during anything
        // the superclass does in that call.
        if (getArguments() != null) {
            objectId = getArguments().getString("toObjectId");
            title = getArguments().getString("title");
            isArtistTimeline = getArguments().getBoolean("isTimelineOfArtistDetail");
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        else {
            return getString(R.string.MainTabFragment_Timelines);
        }
    }


    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);

        // The divider height comes from getDividerHeight, which subclasses may override; the
        // transparent selector hides the row press highlight.
        listView.setDividerHeight(getDividerHeight());
        listView.setSelector(android.R.color.transparent);
        listView.setBackgroundColor(getResources().getColor(R.color.TimelineListFragment_BackgroundColor));
    }


    @Override
    protected int getDividerHeight() {
        return 0;
    }

    @Override
    protected boolean hasFooterView() {
        return true;
    }

    @Override
    protected boolean hasColoredBackground() {
        return false;
    }

    @Override
    protected int getPadding() {
        return 0;
    }


    @Override
    protected void reload() {
        super.reload();

        // The pinned post is requested separately after the normal reload.
        loadPinnedPost();
    }

    @Override
    protected void loadPage(int page) {
        // A page request goes out only when no load is in progress, and the flag is set before
        // sending.
        if (!loading) {
            loading = true;

            // Pages count from 1. Page 1 and page 0 both map to offset 0, and page 4 with pageSize
            // 10 gives offset 30.
            page = Math.max(page - 1, 0);
            int offset = page * pageSize;

            getDataSource().findAllWithString(offset, pageSize, getSortOrder(), buildFilter(), requestedFields(), postsCallback);
        }

    }

    protected void loadPinnedPost() {
        ((TimelineListAdapter)adapter).headerReady = false;

        // Offset 0 with limit 1 and no sort order, so only the first match of the pinned filter is
        // used.
        getDataSource().findAllWithString(0, 1, null, buildPinnedFilter(), requestedFields(), pinnedPostCallback);
    }

    /**
     * Null by default, which sends no filter. Subclasses return one to limit posts, for example to
     * one owner.
     */
    protected JSONObject buildFilter() {
        return null;
    }

    protected JSONObject buildPinnedFilter() {
        return null;
    }

    protected JSONArray requestedFields() {
        // Asks the API to include each post's owner and link fields.
        JSONArray fields = new JSONArray();
        fields.put("owner");
        fields.put("link");

        return fields;
    }


    protected String getSortOrder() {
        return "created DESC";
    }


    protected final ListCallback<PostEntry> postsCallback = new ListCallback<PostEntry>() {
        @Override
        public void onSuccess(List<PostEntry> postEntries) {
            // Every result goes to onDataLoaded, including an empty one. The header refresh and
            // the like-state lookup run only when posts arrived.
            onDataLoaded(postEntries);

            if (!CollectionUtils.isEmpty(postEntries)) {
                ((TimelineListAdapter)adapter).refreshHeader();
                loadLikedList(postEntries, "Post");
            }
        }


        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };



    protected final ListCallback<PostEntry> pinnedPostCallback = new ListCallback<PostEntry>() {
        @Override
        public void onSuccess(List<PostEntry> postEntries) {
            if (!CollectionUtils.isEmpty(postEntries)) {
                // Only the first entry becomes the header; an empty result leaves the current
                // header in place.
                PostEntry postEntry = postEntries.get(0);

                ((TimelineListAdapter)adapter).headerPost = postEntry;
                adapter.notifyDataSetChanged();

                loadLikedList(postEntries, "Post");
            }
        }


        @Override
        public void onError(Throwable error) {
            // A failed pinned load is only logged and does not affect the list.
            Logger.error("Load pinned post - onFailed(): " + error);
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getPostAt maps the position to a post; a null result is ignored.
        openPostAt(position);
    }


    protected void updateLikeState(Post post, boolean liked, boolean updateLikesCount) {
        // The flag and count change only when the state actually differs, and the count only when
        // updateLikesCount is true. The list is redrawn in every case.
        if (post.flagged != liked) {
            post.flagged = liked;

            if (updateLikesCount) {
                post.likesCount += liked ? 1 : -1;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void openPostAt(int position) {
        TimelineListAdapter postAdapter = (TimelineListAdapter)adapter;

        PostEntry entry = postAdapter.getPostAt(position);
        if (entry != null) {
            openPostDetail(entry, false);
        }
    }

    private void openPostDetail(PostEntry post, boolean forceShowKeyboard) {
        if (post != null) {
            // Opening a detail counts one view. The post is passed as a Parcelable, together with
            // the keyboard and edit flags.
            ViewCounter.getInstance().countView(post.id, post.getTitle());

            Bundle arguments = new Bundle();
            arguments.putParcelable("PostDetailEntry", post);
            arguments.putBoolean("ForceShowKeyboard", forceShowKeyboard);
            arguments.putBoolean("allowedEditPost", canEdit());

            // groupId is added only when a subclass supplies one.
            if (getGroupId() != null) {
                arguments.putString("groupId", getGroupId());
            }

            startFragment(CommentListFragment2.class, arguments);
        }
    }


    private void openWebPage(String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        // A null title leaves the argument out.
        if (title != null) {
            arguments.putString("title", title);
        }

        WebBrowserFragment fragment = new WebBrowserFragment();
        fragment.setArguments(arguments);
        pushFragment(fragment);
    }

    private void deletePost(PostEntry currentPost) {
        final PostEntry post = currentPost;
        getDataSource().deleteById(currentPost.id, new ItemCallback() {
            @Override
            public void onSuccess(Post postEntry) {
                // Removes the local post object rather than the entry the server returns.
                adapter.remove(post);
            }


            @Override
            public void onError(Throwable error) {
                Logger.error("Cannot delete postEntry: " + error);
            }
        });
    }

    private void pinPost(PostEntry currentPost) {
        final PostEntry post = currentPost;

        // Sends only the id, the pinned flag and the modified value, not the whole post.
        Map<String, Object> postUpdater = new HashMap<>();
        postUpdater.put("id", post.id);
        postUpdater.put("pinned", true);
        postUpdater.put("modified", post.modifiedText);

        getDataSource().save(postUpdater, new ItemCallback<PostEntry>() {
            @Override
            public void onSuccess(PostEntry savedPost) {
                // On success the local post is marked pinned and shown as the header without a
                // reload.
                post.isPinned = true;
                ((TimelineListAdapter)adapter).headerPost = post;
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onError(Throwable error) {
                // Pin failures are only logged.
                Logger.info("Update Post as pinned post has error:" + error);
            }
        });
    }


    private void showPostMenu(Post post) {
        final Post currentPost = post;
        final boolean pin = canPin();
        final boolean manageable = canEdit();

        OptionMenus.showOwnerMenu(baseActivity, post, pin, manageable, getGroupId(), new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String selectedOption) {
                // The chosen option is matched against the localized menu labels, ignoring case.
                // Delete asks for confirmation first, edit is posted as an event, and pin saves
                // directly.
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.Menu_Option_Action_Delete))) {
                    OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deletePost((PostEntry)currentPost);
                        }
                    });
                }
                else
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.Menu_Option_Action_Edit))) {
                    EventBusHolder.getInstance().postOnMainThread(new ContextAndPost(baseActivity, (PostEntry)currentPost));
                }
                else
                if (selectedOption.equalsIgnoreCase(getResources().getString(R.string.Menu_Option_Action_Pin))) {
                    pinPost((PostEntry)currentPost);
                }
            }
        });
    }


    /**
     * Defaults to true, so none of the login gates block; subclasses override it together with
     * showLoginPrompt.
     */
    protected boolean isLoggedIn() {
        return true;
    }


    protected void showLoginPrompt() {
        // Do nothing here.
    }


    /**
     * Null by default, which leaves groupId out of post detail arguments.
     */
    protected String getGroupId() {
        return null;
    }


    /**
     * Run by the row listener's refresh action after the login check.
     */
    protected abstract void onCreateRequested();
    /**
     * Passed to the owner menu to decide whether the pin option is offered.
     */
    protected abstract boolean canPin();
    /**
     * Decides both the owner menu's manage options and the allowedEditPost flag given to post
     * details.
     */
    protected abstract boolean canEdit();
}
