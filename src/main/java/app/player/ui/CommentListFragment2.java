/*
 * Shows one post with its comments and a bottom box for writing new ones, and turns the adapter's
 * taps into bus events, pushed screens or service calls. The post either arrives as a parcelable
 * argument or is fetched by id in validateViews. loadPage then gives it to the adapter as the
 * header and requests that post's comments newest first, and commentListCallback hands the results
 * to the list base class. Submitting, deleting and editing comments go through the comment
 * service; submit and delete also post CommentCountChangedEvent, which this fragment receives
 * itself while registered between onCreate and onDestroy.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orion.app.ui.common.EntryListFragment;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.news.NewsEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

public class CommentListFragment2 extends EntryListFragment implements GroupActionListener {

    /**
     * newInstance sets only EXTRA_OBJECT and onPostClicked only EXTRA_POST; every key is read back
     * in onActivityCreated.
     */
    private static final String EXTRA_OBJECT = "postId";
    private static final String EXTRA_POST = "PostDetailEntry";
    private static final String EXTRA_GROUPID = "groupId";
    private static final String EXTRA_ALLOWED_EDIT = "allowedEditPost";

    /*
    * Public static methods
    * */
    public static CommentListFragment2 newInstance(String postId) {
        final CommentListFragment2 result = new CommentListFragment2();
        final Bundle args = new Bundle();
        args.putString(EXTRA_OBJECT, postId);
        result.setArguments(args);
        return result;
    }

    /*
    * Service
    * */
    private PostApi commentService = new CommentApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    /**
     * Comments and posts use separate service instances, both built on the shared HTTP client from
     * AppConfig2.
     */
    protected PostApi postService = new PostsServiceFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    /*
    * Private variables
    * */
    private String postId;
    /**
     * Stays null until supplied by the arguments or fetched in validateViews; reload checks it to
     * decide whether a fetch is needed.
     */
    private PostEntry post;
    private String groupId;
    private boolean allowEditPost;
    private ImageView submitButton;
    private EditText commentInput;
    /**
     * Target of the comment requests. objectId follows post.id once a post is known, and
     * objectType is set to "Post" whenever arguments exist.
     */
    private String objectId;
    private String objectType;
    private final List<String> mentions = new ArrayList<String>();

    /*
    * View Listeners
    * */
    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is read, the box cleared and the keyboard hidden before the blank check, so
            // an empty submit still clears and closes the input.
            final String status = commentInput.getText().toString();
            commentInput.getText().clear();
            hideKeyboard(commentInput);
            if (!TextUtils.isEmpty(status)) {
                final HashMap<String, Object> map = new HashMap<String, Object>();
                final String commentObjectId = TextWrapUtils.addPrefix(objectId);
                map.put("objectId", commentObjectId);
                map.put("objectType", objectType);
                map.put("message", status);
                map.put("userId", UserSession.getInstance().getUserId());

                // On success the list reloads from page 1 and a count event with true is posted.
                // On failure the error is only logged, and the already-cleared text is not put
                // back.
                commentService.create(map, new ItemCallback() {
                    @Override
                    public void onSuccess(Post entry) {
                        Logger.info("Post a comment has been completed");
                        reload();
                        EventBusHolder.getInstance().postOnMainThread(new CommentCountChangedEvent(objectId, objectType, true));
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Logger.error("Post a comment has error:" + ex);
                    }
                });
            }
        }
    };
    /*
    * Callbacks
    * */

    private final ListCallback<CommentEntry> commentListCallback = new ListCallback<CommentEntry>() {
        @Override
        public void onSuccess(List<CommentEntry> results) {
            // Gives the page to the base list, then calls loadLikedList with the same entries and
            // the type "Comment".
            onDataLoaded(results);
            loadLikedList(results, "Comment");
        }

        @Override
        public void onError(Throwable ex) {
            onLoadError(ex);
        }
    };


    /*
    * Activity override methods
    * */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is inflated first. The comment input is then added into bottomView, so
        // the submit button and input can be found from the root.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final View comment = inflater.inflate(R.layout.comment_input_view, bottomView, false);
        bottomView.addView(comment);
        bottomView.setVisibility(View.VISIBLE);

        submitButton = (ImageView) view.findViewById(R.id.TimelineCommentListFragment_SubmitButton);
        commentInput = (EditText) view.findViewById(R.id.TimelineCommentListFragment_EmojEditText);
        commentInput.setHint(R.string.TimelineCommentListViewFragment_HintComments);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated, so postId, post, objectId and
        // objectType are set before the base class setup runs.
        boolean forceShowKeyboard = false;
        if (getArguments() != null) {
            postId = getArguments().getString(EXTRA_OBJECT);
            groupId = getArguments().getString(EXTRA_GROUPID);
            allowEditPost = getArguments().getBoolean(EXTRA_ALLOWED_EDIT);
            forceShowKeyboard = getArguments().getBoolean("ForceShowKeyboard");
            final Parcelable p = getArguments().getParcelable(EXTRA_POST);
            // A passed post makes the fetch by id unnecessary: reload then sees a non-null post
            // and goes straight to loadPage.
            if (p != null && p instanceof PostEntry) {
                this.post = (PostEntry) p;
                objectId = post.id;
            }

            objectType = "Post";
        }

        super.onActivityCreated(savedInstanceState);
        TabIcons.bindHighlightOnTouch(baseActivity, submitButton, R.drawable.ic_22_comment_new);
        submitButton.setOnClickListener(submitListener);

        // The "ForceShowKeyboard" argument opens the keyboard on the comment box after a 1000 ms
        // delay.
        if (forceShowKeyboard) {
            commentInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommentListFragment2.this.showKeyboard(commentInput);
                }
            }, 1000);
        }
    }

    @Override
    protected void reload() {
        if (deferReload()) {
            return;
        }
        // Restarts at page 1, which loadPage turns into offset 0.
        page = 1;
        setEmptyViewShown(false);

        // When the screen was opened by id only, the post is fetched first, and validateViews
        // starts the comment load once it arrives.
        if (postId != null && post == null) {
            validateViews();
        } else {
            loadPage(page);
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected boolean hasFooterView() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods below receive bus events; onDestroy undoes it.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(commentInput);
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.TimelineCommentListViewFragment_Detail);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.Commons_No_Update);
    }

    @Override
    protected ListView findListView(View root) {
        return (ListView) root.findViewById(R.id.ListViewFragment_ListView);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        listView.setBackgroundColor(getResources().getColor(R.color.CommentListFragment_BackgroundColor));
    }

    /*
    * Loaders
    * */

    @Override
    protected Drawable createDivider() {
        return baseActivity.getResources().getDrawable(R.drawable.list_view_comment_divider);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the existing adapter, so repeated calls keep the same list contents and
        // listener.
        if (adapter != null) return adapter;

        adapter = new CommentListAdapter3(baseActivity);
        ((CommentListAdapter3) adapter).listener = this;
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_list_view_fragment;
    }

    @Override
    protected void loadPage(int page) {
        // The loading flag blocks a second request while one is active; this method only sets it.
        if (!loading) {
            loading = true;

            // The header is attached once. The first load copies post into the adapter, refreshes
            // it and reveals the list even before any comments arrive.
            if (adapter != null && ((CommentListAdapter3) adapter).post == null) {
                ((CommentListAdapter3) adapter).post = post;
                adapter.notifyDataSetChanged();
                setEmptyViewShown(false);
                setContentHidden(false);
            }

            JSONObject filter = null;

            // If the filter cannot be built, the request is sent with a null filter.
            try {
                filter = new JSONObject();
                // The filter selects comments on this object, with the id sent behind a leading
                // underscore.
                filter.put("objectId", "_" + objectId);
                filter.put("objectType", objectType);
            } catch (JSONException ex) {
                Logger.error("JSONException:" + ex);
                filter = null;
            }

            //Load extra data
            final JSONArray expand = new JSONArray();
            // Asks the service to expand each comment's owner.
            expand.put("owner");

            final String sort = "created DESC";
            // Here page is the parameter, not the field, so the field keeps its value. Pages count
            // from 1 and offsets from 0: page 1 gives start 0, and page 3 with pageSize 20 gives
            // start 40.
            page = Math.max(page - 1, 0);
            final int start = page * pageSize;
            commentService.findAllWithString(start, pageSize, sort, filter, expand, commentListCallback);
        }
    }

    /**
     * Loads the full Post entry from the service
     */
    private void validateViews() {

        // Requests at most one post whose id equals postId, with owner and link expanded. An empty
        // result loads nothing further, leaving the list without a header or comments, and errors
        // are only logged.
        final JSONObject filter = JsonUtils.singleEntryJson(postId, "id");
        final JSONArray expand = new JSONArray();
        expand.put("owner");
        expand.put("link");

        postService.findAllWithString(0, 1, null, filter, expand, new ListCallback<PostEntry>() {
            @Override
            public void onSuccess(List<PostEntry> result) {

                if (!CollectionUtils.isEmpty(result)) {
                    // post and objectId are set before loadPage, so loadPage can attach the header
                    // and filter comments by this id.
                    post = result.get(0);
                    objectId = post.id;
                    loadPage(page);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Load Post detail has error:" + e);
            }
        });
    }

    /*
    * Callback methods from view holder
    * */
    @Override
    public void onPhotoClicked(int position, List<PhotoEntry> photos) {
        // Most tap handlers hide the comment keyboard first; the like, reply, replies and options
        // handlers do not.
        hideKeyboard(commentInput);
        if (photos != null) {
            final ArrayList<PhotoEntry> items = new ArrayList<PhotoEntry>();
            items.addAll(photos);
            EventBusHolder.getInstance().postOnMainThread(new ContextAndItems(baseActivity, items, position));
        }
    }

    @Override
    public void onPostClicked(PostEntry post) {
        hideKeyboard(commentInput);
        if (post != null) {
            // The view is counted before opening. The new screen receives the post as a
            // parcelable, so its reload skips the fetch by id.
            ViewCounter.getInstance().countView(post.id, post.getTitle());
            final Bundle args = new Bundle();
            args.putParcelable(EXTRA_POST, post);
            startFragment(CommentListFragment2.class, args);
        }
    }

    @Override
    public void onNewsClicked(NewsEntry news) {
        hideKeyboard(commentInput);
        if (news != null && !TextUtils.isEmpty(news.link)) {
            // News with an empty link is ignored; otherwise its link and title are posted together
            // on the bus.
            EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, news.link, news.title));
        }
    }

    @Override
    public void onLinkClicked(String url) {
        hideKeyboard(commentInput);
        if (!TextUtils.isEmpty(url)) {
            // The URL serves as both the key and the title of the posted pair.
            EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, url, url));
        }
    }

    @Override
    public void onMusicVideoClicked(MusicVideoEntry musicVideo) {
        hideKeyboard(commentInput);
        if (musicVideo != null) {
            final ArrayList<MusicVideoEntry> items = new ArrayList<MusicVideoEntry>();
            items.add(musicVideo);
            // A one-item list is posted, starting at index 0.
            EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(baseActivity, items, 0, true));
        }
    }

    @Override
    public void onSongClicked(SongEntry song) {
        hideKeyboard(commentInput);
        if (song != null) {
            final ArrayList<SongEntry> items = new ArrayList<SongEntry>();
            items.add(song);
            // The song event also carries this screen's title.
            EventBusHolder.getInstance().postOnMainThread(new PlaySongsEvent(baseActivity, items, 0, false, getTitle()));
        }
    }

    @Override
    public void onAlbumClicked(AlbumEntry album) {
        hideKeyboard(commentInput);
        if (album != null) {
            EventBusHolder.getInstance().postOnMainThread(new ContextAndAlbum(baseActivity, album));
        }
    }

    @Override
    public void onPostLikeClicked(final Post result) {
        if (result != null) {
            onLikeClicked(result);
        }
    }

    @Override
    public void onCommentLikeClicked(final Post result) {
        if (result != null) {

            // updateLike is called with the inverted flag before the outcome is known, and the bus
            // event carries that same new state along with a callback for the result.
            final boolean liked = !result.flagged;
            updateLike(result, liked, true);

            EventBusHolder.getInstance().postOnMainThread(new ParcelableCallbackState((Parcelable) result, liked ? true : false, new ParcelableCallbackState.ParcelableCallback() {
                @Override
                public void onSuccess() {
                    Logger.info("LikeActionEvent - onSuccess()");
                }

                @Override
                public void onFailure(Throwable ex) {
                    Logger.error("LikeActionEvent - onFailed(): " + ex);
                    /**
                     * A 500 response keeps the current flag.
                     */
                    if (ex instanceof HttpResponseException) {
                        final HttpResponseException ree = (HttpResponseException) ex;
                        if (ree.getStatusCode() == 500) {
                            updateLike(result, result.flagged, false);
                            return;
                        }
                    }
                    // Reverse an original flag
                    updateLike(result, result.flagged ? false : true, true);
                }
            }));
        }
    }

    @Override
    public void onRepliesClicked(CommentEntry comment, boolean showKeyboard) {
        final Bundle args = new Bundle();
        // The replies screen receives the comment id, its title as the model type, the keyboard
        // flag and the comment itself.
        args.putString("extraModelId", comment.id);
        args.putString("extraModelType", comment.getTitle());
        args.putBoolean("extraForceShowKeyboard", showKeyboard);
        args.putParcelable("baseEntry", comment);

        final BaseFragment replies = new CommentRepliesFragment();
        replies.setArguments(args);
        pushFragment(replies);
    }

    @Override
    public void onReplyClicked(Post result) {
        // Only focuses the comment box; the post is not used.
        showKeyboard(commentInput);
    }

    @Override
    public void onOptionsClicked(final Post result) {
        // Option names are compared case-insensitively with localized strings. Only Delete, after
        // confirmation, and Edit act; any other choice is ignored.
        OptionMenus.showOwnerMenu(baseActivity, result, false, allowEditPost, groupId, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String optionName) {
                if (optionName.equalsIgnoreCase(getResources().getString(R.string.Menu_Option_Action_Delete))) {
                    // Show confirm delete dialog
                    OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deletePost((PostEntry) result);
                        }
                    });
                } else if (optionName.equalsIgnoreCase(getResources().getString(R.string.Menu_Option_Action_Edit))) {
                    // Editing is handed off through a bus event that carries the post.
                    final ContextAndPost action = new ContextAndPost(baseActivity, (PostEntry) result);
                    EventBusHolder.getInstance().postOnMainThread(action);
                }
            }
        });
    }

    private void deletePost(PostEntry post1) {
        postService.deleteById(post1.id, new ItemCallback() {

            @Override
            public void onSuccess(Post result) {
                // The timeline update is posted before this screen closes.
                EventBusHolder.getInstance().postOnMainThread(new TimelineUpdatedEvent());
                // After deleting, this screen is closed: its stack pops it, or a screen of its own
                // finishes.
                popChildFragment(CommentListFragment2.this);
                if (!(getParentFragment() instanceof BaseFragment)) {
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot delete postEntry: " + e);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A tap on the header row only hides the keyboard.
        hideKeyboard(commentInput);
    }

    @Override
    public void onCoverClicked() {

    }

    @Override
    public void onUserClicked(String profileId, String profileLink) {
        hideKeyboard(commentInput);
        final ContextAndName cn = new ContextAndName(baseActivity, profileId);
        EventBusHolder.getInstance().postOnMainThread(cn);
    }

    @Override
    public void onViewClicked(View view) {
        hideKeyboard(commentInput);
    }

    /*
     * Listens for events from other modules
     * */
    @Subscribe
    public void changedCommentCountEvent(CommentCountChangedEvent event) {
        // Events can arrive before the adapter exists and are ignored then.
        if (adapter == null) return;

        final String eventObjId = event.objectId;
        final String eventObjType = event.objectType;

        /**
         * Only posts are handled here
         */
        if (eventObjType == null || eventObjId == null ||
                !eventObjType.equalsIgnoreCase("Post")) {
            return;
        }

        /**
         * Post specific comment update.
         */
        if (post != null && post.id != null && post.id.equalsIgnoreCase(eventObjId)) {
            // Also fires for the events this fragment posts after a submit or a comment delete, so
            // those reload the list when the ids match.
            reload();
        }
    }

    @Subscribe
    public void commentUpdatedEvent(ContextAndComment event) {

        if (adapter == null) return;

        // Matches by comment id, case-insensitively. Only the message is copied into the listed
        // entry, and comments not in the adapter are ignored.
        final String eventObjId = event.comment.id;

        /**
         * Update the node if available
         */
        final CommentEntry childNode = ((CommentListAdapter3) adapter).findCommentByObjectId(eventObjId);
        if (childNode != null) {
            childNode.message = event.comment.message;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Exit if the user has clicked the header
        hideKeyboard(commentInput);
        if (adapter == null) return;
        // List position 0 is the header. Example: with 3 comments getCount is 4, positions 1 to 3
        // map to indexes 0 to 2, and position 4 gives 3, which fails the bound below.
        final int selectedPosition = position - 1;
        // adapter.getCount() includes the header, so the stored comments end one before it; a tap
        // on the footer spacer below them selects nothing.
        if (selectedPosition >= 0 && selectedPosition < adapter.getCount() - 1) {
            final CommentEntry comment = (CommentEntry) adapter.getItem(selectedPosition);
            OptionMenus.showCommentOptions(baseActivity, comment, new OptionMenus.SelectListener() {

                @Override
                public void onSelect(String optionName) {
                    // Same localized, case-insensitive comparison as in onOptionsClicked.
                    if (optionName.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        // Show confirm delete dialog
                        OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteComment(comment);
                            }
                        });
                    } else if (optionName.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Edit))) {
                        editComment(comment);
                    }
                }
            });
        }
    }

    /**
     * Deletes the comment
     */
    private void deleteComment(final CommentEntry comment) {
        /* Delete the comment */
        CommentEditor.deleteComment(commentService, comment, new ItemCallback<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry result) {
                // Remove from the adapter views
                CommentListFragment2.this.adapter.remove(comment);
                // The adapter drops the entry first. The count event with false then reaches
                // changedCommentCountEvent here and reloads the list when its id matches the post.
                EventBusHolder.getInstance().postOnMainThread(new CommentCountChangedEvent(objectId, objectType, false));
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot delete comment: " + e);
            }
        });
    }

    /**
     * Edits the comment
     */
    private void editComment(final CommentEntry comment) {
        CommentEditor.showEditCommentDialog(baseActivity, commentService, comment, new ItemCallback<CommentEntry>() {
            @Override
            public void onSuccess(CommentEntry entry) {
                // Only the message of the edited entry changes in place, and the list is redrawn
                // without a reload.
                comment.message = entry.message;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("Cannot update comment: " + e);
                // Unlike the other failures here, which are only logged, this error is also passed
                // to the app-wide handler.
                AppContext.instance.handleError(e);
            }
        });
    }

}
