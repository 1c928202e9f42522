/*
 * Shows the signed-in user's activity log as a paged list and opens the logged object when a row
 * is tapped. loadPage builds a query for the app and user, sorted newest first and asking for the
 * owner reference, and sends it with loadCallback, which passes the results to EntryListFragment's
 * onDataLoaded or onLoadError. Rows are drawn by the single ActivityLogAdapter created in
 * createAdapter, and onShown starts the first load once that adapter exists and is still empty.
 * onItemClick picks a screen or event from activityLabel and the object's runtime class.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.app.ui.common.EntryListFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.likecomment.model.CommentEntry;
import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.timeline.model.PostEntry;

public class ActivityLogFragment extends EntryListFragment {

    /**
     * Built once per fragment instance from the shared HTTP client; every page request goes
     * through it.
     */
    private PostApi activityLogFetcher = new ActivityLogsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_ActivityLog);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public void onShown() {
        // Nothing can load before createAdapter has created the adapter.
        if(adapter == null) {
            return;
        }

        // An empty adapter means nothing has loaded yet, so the content is hidden and reload
        // starts over; a list that already has rows is left as is when the tab is shown again.
        if(adapter.getCount() == 0) {
            setContentHidden(true);
            reload();
        }
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Repeat calls return the existing adapter, so there is one adapter per fragment and
        // loaded rows are kept.
        if (adapter != null) {
            return adapter;
        }

        adapter = new ActivityLogAdapter(baseActivity);
        return adapter;
    }

    @Override
    protected void loadPage(int pageIndex) {
        // loading is raised before the request and nothing in this class clears it, so a call made
        // while a page is in flight sends nothing.
        if(!loading) {
            loading = true;
            String userId = UserSession.getInstance().getUserId();

            JSONObject filters = new JSONObject();
            JsonUtils.putJson(filters, AppConfig.getInstance().getAppId(), "appId");
            JsonUtils.putJson(filters, userId, "userId");

            // The page index is shifted down by one and clamped at zero, so indexes 0 and 1 both
            // start at offset 0; with pageSize 20, index 3 gives offset 40.
            pageIndex = Math.max(pageIndex - 1, 0);
            int offset = pageIndex * this.pageSize;

            JSONArray refs = new JSONArray();
            // Asks the service to include the owner, which ActivityLogAdapter uses as the last
            // fallback for post titles.
            refs.put("owner");

            // Newest changes first, matching the modified time each row shows.
            String sortFields = "modified desc";

            activityLogFetcher.findAllWithString(offset, this.pageSize, sortFields, filters, refs, loadCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ActivityLog activityLog = (ActivityLog) this.adapter.getItem(position);
        final Post entry = activityLog.object;

        String activityLabel = activityLog.activityLabel;
        String objectType = activityLog.objectType;

        // Rows whose log carries no object do nothing; every other tap is counted as a view with
        // the object's id and getTitle before it is routed.
        if (entry == null) {
            return;
        }

        //Count the View
        ViewCounter.getInstance().countView(entry.id, entry.getTitle());

        // A Comment activity opens comments. A PostEntry goes to CommentListFragment2 as a
        // parcelable; any other object passes its id and getTitle as the model type, opening
        // replies when the logged object is itself a Comment and the comment list otherwise.
        if (activityLabel != null && activityLabel.equalsIgnoreCase("Comment")) {
            if (entry instanceof PostEntry) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PostDetailEntry", (PostEntry) entry);
                startFragment(CommentListFragment2.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("extraModelId", entry.id);
                bundle.putString("extraModelType", entry.getTitle());

                if (objectType != null && objectType.equalsIgnoreCase("Comment")) {
                    Logger.log("Open Reply fragment for comment id: " + entry.id);
                    startFragment(CommentRepliesFragment.class, bundle);
                } else {
                    Logger.log("Open Comment fragment for Post id: " + entry.id);
                    startFragment(CommentListFragment.class, bundle);
                }
            }
        } else {
            // Other activities route by object class. Songs, music videos and albums post a
            // ContextKeyValue with their external URL only when the app setting, the entry flag
            // and a non-empty URL all allow it; otherwise they play or open in the app.
            if (entry instanceof SongEntry) {
                if(AppConfig.getInstance().isExternalLinkEnabled() && entry.externalLinkEnabled && !TextUtils.isEmpty(entry.externalUrl)) {
                    ContextKeyValue contextKeyValue = new ContextKeyValue(baseActivity, entry.externalUrl, ((SongEntry) entry).artist);
                    EventBusHolder.getInstance().post(contextKeyValue);
                } else {
                    List<SongEntry> activeSongs = new ArrayList<SongEntry>();
                    activeSongs.add((SongEntry) entry);
                    // Plays a one-song queue from index 0, labelled with this tab's title.
                    EventBusHolder.getInstance().post(new PlaySongsEvent(baseActivity, activeSongs, 0, false, getTitle()));
                }
            } else if (entry instanceof MusicVideoEntry) {
                if(AppConfig.getInstance().isExternalLinkEnabled() && entry.externalLinkEnabled && !TextUtils.isEmpty(entry.externalUrl)) {
                    ContextKeyValue contextKeyValue = new ContextKeyValue(baseActivity, entry.externalUrl, ((MusicVideoEntry) entry).url);
                    EventBusHolder.getInstance().post(contextKeyValue);
                } else {
                    List<MusicVideoEntry> activeSongs = new ArrayList<MusicVideoEntry>();
                    activeSongs.add((MusicVideoEntry) entry);
                    EventBusHolder.getInstance().post(new PlayMusicVideosEvent(baseActivity, activeSongs, 0, true));
                }
            } else if (entry instanceof AlbumEntry) {
                if(AppConfig.getInstance().isExternalLinkEnabled() && entry.externalLinkEnabled && !TextUtils.isEmpty(entry.externalUrl)) {
                    ContextKeyValue contextKeyValue = new ContextKeyValue(baseActivity, entry.externalUrl, ((AlbumEntry) entry).title);
                    EventBusHolder.getInstance().post(contextKeyValue);
                } else {
                    final AlbumDetailFragment frag = AlbumDetailFragment.newInstance((AlbumEntry) entry);
                    pushFragment(frag);
                }
            } else if (entry instanceof PhotoEntry) {
                // The photo viewer receives a one-item list starting at position 0.
                List<PhotoEntry> renderList = new ArrayList<PhotoEntry>();
                PhotoEntry photoEntry = (PhotoEntry) entry;

                renderList.add(photoEntry);
                ContextAndItems event = new ContextAndItems(baseActivity, renderList, 0);
                EventBusHolder.getInstance().post(event);
            } else if (entry instanceof PostEntry) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PostDetailEntry", (PostEntry) entry);
                startFragment(CommentListFragment2.class, bundle);
            } else if (entry instanceof CommentEntry) {
                Bundle bundle = new Bundle();
                bundle.putString("extraModelId", entry.id);
                bundle.putString("extraModelType", entry.getTitle());

                if (objectType != null && objectType.equalsIgnoreCase("Comment")) {
                    Logger.log("Open Reply fragment for comment id: " + entry.id);
                    startFragment(CommentRepliesFragment.class, bundle);
                } else {
                    Logger.log("Open Comment fragment for Post id: " + entry.id);
                    startFragment(CommentListFragment.class, bundle);
                }
            } else if (entry instanceof ArtistEntry) {
                ArtistEntry am = (ArtistEntry) entry;
                EventBusHolder.getInstance().post(new ContextLabelUrl(baseActivity, am.id, am.name));
            }
        }
    }

    /**
     * Every page request shares this one callback, and both outcomes go to EntryListFragment's
     * handlers.
     */
    private final ListCallback loadCallback = new ListCallback<ActivityLog>() {
        @Override
        public void onSuccess(List<ActivityLog> entries) {
            onDataLoaded(entries);
        }

        @Override
        public void onError(Throwable throwable) {
            onLoadError(throwable);
        }
    };
}
