/*
 * Shows a page of posts either for one artist or as a feed. It picks the mode by whether the app
 * serves a single artist or the arguments carry a toObjectId. loadPage turns a page number into an
 * offset and asks the data source for posts using the filters built here, while createAdapter
 * builds one ProfileTimelineListAdapter set up from the fragment's state. The fragment joins the
 * event bus in onCreate and leaves it in onDestroy. Between those calls, post events reload the
 * list, and comment and like events patch a cached post and redraw it.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.HashMap;

import org.json.JSONObject;

import orion.lib.services.timeline.model.PostEntry;

public class TimelineFragment2 extends TimelineFragment {
    /**
     * Own-timeline mode drives the title and pinning, and, through isFeedMode, whether loadPage
     * sends the extra group filter.
     */
    protected boolean isOwnTimeline() {
        return AppConfig.getInstance().isSingleArtistApp() || (getArguments() != null &&
                getArguments().getString("toObjectId") != null);
    }

    @Override
    public String getTitle() {
        return isOwnTimeline() ? getString(R.string.MainTabFragment_Timelines) : getString(R.string.MainTabFragment_Feeds);
    }

    protected boolean isFeedMode() {
        return !isOwnTimeline();
    }

    protected boolean isStandalone() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here must stay paired with the unregister in onDestroy, or the bus keeps
        // delivering events to a destroyed fragment.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    protected void loadPage(int page) {
        // While a load is marked as running, repeat calls return at once, so scrolling cannot
        // start overlapping requests; the flag is set before the request goes out.
        if (this.loading) {
            return;
        }
        this.loading = true;
        // Pages count from 1, and page 0 is clamped to the same start: with a pageSize of 20, page
        // 1 gives offset 0 and page 3 gives offset 40.
        int unpackPage = Math.max(page - 1, 0);
        int offsetSection = pageSize * unpackPage;
        // The extra group filter is sent only in feed mode with sortMode 1.
        final HashMap<String, Object> groupFilter = (isFeedMode() && sortMode == 1) ? new
                HashMap<String, Object>() : null;
        if (groupFilter != null) {
            MapUtils.putIfNotNull(groupFilter, "liked", "2");
        }
        getDataSource()
                .findAll(offsetSection, pageSize, getSortOrder(), buildFilter(), requestedFields(), null, groupFilter, postsCallback);
    }

    @Override
    protected void onCreateRequested() {
        EventBusHolder.getInstance().postOnMainThread(new ShareGroupAction(baseActivity, objectId, null));
    }

    /**
     * Pinning is offered only on an artist's own timeline, while editing depends only on premium
     * status.
     */
    @Override
    protected boolean canPin() {
        return isOwnTimeline();
    }

    @Override
    protected boolean canEdit() {
        UserSession session = UserSession.getInstance();
        return session.isPremiumUser();
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (this.adapter != null) {
            return this.adapter;
        }
        // The adapter is built once and cached, so later calls return the same adapter and its
        // rows and headerPost are kept. Its fields are set before it is returned, so the first
        // bind already sees the right header mode.
        this.adapter = new ProfileTimelineListAdapter(baseActivity);
        ((TimelineListAdapter) this.adapter).viewType = resolveHeaderMode();
        ((TimelineListAdapter) this.adapter).showOptions = isArtistTimeline;
        ((TimelineListAdapter) this.adapter).listener = itemListener;
        return this.adapter;
    }

    protected int resolveHeaderMode() {
        // A value of 1 turns on the adapter's profile and option rows. With no objectId the artist
        // count is used, so those rows show only when the app has exactly one artist.
        return this.objectId != null ? 1 : AppConfig.getInstance()
                .getArtistsCount();
    }

    @Override
    protected JSONObject buildFilter() {
        JSONObject filter = JsonUtils.singleEntryJson("Artist", "toObjectType");
        // Without an objectId the filter matches all artist posts; with one, it is narrowed to
        // that artist once TextWrapUtils adds its prefix.
        if (!TextUtils.isEmpty(this.objectId)) {
            JsonUtils.putJson(filter, TextWrapUtils.addPrefix
                    (this.objectId), "toObjectId");
        }
        return filter;
    }

    @Override
    protected JSONObject buildPinnedFilter() {
        JSONObject filter = JsonUtils.singleEntryJson("Artist", "toObjectType");
        if (!TextUtils.isEmpty(this.objectId)) {
            JsonUtils.putJson(filter, TextWrapUtils.addPrefix
                    (this.objectId), "toObjectId");
        }
        // Same target as buildFilter, limited to pinned posts.
        JsonUtils.putJson(filter, true, "pinned");
        return filter;
    }

    @Subscribe
    public void timelineUpdatedEvent(TimelineUpdatedEvent event) {
        reload();
    }

    @Subscribe
    public void changedCommentCountEvent(CommentCountChangedEvent event) {
        if (this.adapter == null) {
            return;
        }
        String objectId = event.objectId;
        String objectType = event.objectType;

        // Only events about Post objects are handled; a null type is ignored.
        if (objectType == null || !objectType.equalsIgnoreCase("Post")) {
            return;
        }

        PostEntry postEntry = ((TimelineListAdapter) this.adapter).findPostById(objectId);
        if (postEntry != null && postEntry.id.equalsIgnoreCase(objectId)) {
            // Each event moves the count by one, and the whole list is redrawn because the adapter
            // renders these same post objects.
            postEntry.commentsCount += event.increased ? 1 : -1;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void changedLikeCountEvent(LikeCountChangedEvent event) {
        if (this.adapter == null) {
            return;
        }
        String objectId = event.objectId;
        String objectType = event.objectType;

        if (objectType == null || !objectType.equalsIgnoreCase("Post")) {
            return;
        }

        PostEntry postEntry = ((TimelineListAdapter) this.adapter).findPostById(objectId);
        // Likes on posts the adapter does not hold are ignored.
        if (postEntry != null) {
            this.updateLikeState(postEntry, event.liked, true);
        }
    }

    @Subscribe
    public void updatedPostActionEvent(PostUpdatedEvent event) {
        reload();
    }

}
