/*
 * Shows a paged list of music videos and, when opened with a "musicVideoId" argument, looks that
 * video up and starts playing it. The id is read from the arguments before the base class finishes
 * activity setup, and each reload checks for it and fetches that single entry through the lazily
 * built data source. Row taps either open an external link or start playback of the whole loaded
 * list from the tapped entry. The fragment stays registered on the shared event bus from creation
 * to destruction, so like and comment count changes from elsewhere update the matching rows in
 * place.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.PagedListFragment;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoFragment extends PagedListFragment<MusicVideoEntry> {
    // args
    private String musicVideoId = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // handle args
        if (getArguments() != null) {
            // Assigned before calling the base class so that any reload started during that call
            // already sees the id.
            musicVideoId = getArguments().getString("musicVideoId");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; without it the @Subscribe
        // count handlers below never run.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    // --------------------------------------------
    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_MV);
    }

    @Override
    protected String getObjectType() {
        return "MusicVideo";
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the existing adapter so repeated calls keep the same loaded items and listener.
        if (adapter != null) {
            return adapter;
        }

        adapter = new BaseSongListAdapter(baseActivity);
        ((BaseSongListAdapter) adapter).listener = this;
        return adapter;
    }

    @Override
    protected PostApi getDataSource() {
        // Built on first use and cached, so every page load and the detail lookup share one API
        // object.
        if (dataSource == null) {
            dataSource = new MusicVideoProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return dataSource;
    }

    @Override
    protected void reload() {
        super.reload();

        // Check extras
        if (musicVideoId != null) {
            // Runs on every reload, but the success path clears musicVideoId, so the detail
            // video plays once. A failed or empty lookup keeps the id and retries on the next
            // load.
            loadMusicVideoDetail(musicVideoId);
        }
    }

    // --------------------------------------------
    private void loadMusicVideoDetail(String mvId) {
        // Strips the id's prefix and builds a one-entry condition under the key "id".
        JSONObject conditions = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(mvId), "id");

        // Asks for offset 0 and at most one result, with no ordering.
        getDataSource().findAllWithString(0, 1, null, conditions, null, new ListCallback<MusicVideoEntry>() {
            @Override
            public void onSuccess(List<MusicVideoEntry> mvList) {
                if (!CollectionUtils.isEmpty(mvList)) {
                    // reset
                    musicVideoId = null;

                    // Only the first match is used; it is wrapped in a one-item list so playback
                    // starts at index 0 of that list.
                    MusicVideoEntry mv = mvList.get(0);
                    List<MusicVideoEntry> videoList = new ArrayList<>();
                    videoList.add(mv);

                    // First count
                    ViewCounter.getInstance().countView(mv.id, mv.getTitle());
                    EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(baseActivity, videoList, 0, true));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; musicVideoId stays set.
                Logger.d("Load music video detail has error:" + e);
            }
        });
    }

    // --------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are mapped to items with an offset of 2: list position 2 is item 0 and position 5
        // is item 3. Positions 0 and 1, or any past the last item, do nothing.
        List<MusicVideoEntry> targets = ((BaseSongListAdapter) adapter).getItems();
        if (!CollectionUtils.isEmpty(targets)) {
            // Count view
            if (position - 2 >= 0 && position - 2 < targets.size()) {
                MusicVideoEntry mv = targets.get(position - 2);

                // An external link is used only when the app-wide switch, the entry's own flag and
                // a non-empty URL all hold. In that case no view is counted and playback does not
                // start.
                if (AppConfig.getInstance().isExternalLinkEnabled()
                        && mv.externalLinkEnabled && !TextUtils.isEmpty(mv.externalUrl)) {
                    // Open the external link instead of playing
                    EventBusHolder.getInstance().postOnMainThread(new ContextKeyValue(baseActivity, mv.externalUrl, mv.url));
                    return;
                } else {
                    ViewCounter.getInstance().countView(mv.id, mv.getTitle());
                }
            } else {
                return;
            }

            // Taps outside the data rows return above; playback starts at position - 2.
            EventBusHolder.getInstance().postOnMainThread(new PlayMusicVideosEvent(baseActivity, targets, position - 2, true));
        }
    }

    @Subscribe
    public void changedCommentCountEvent(CommentCountChangedEvent event) {
        // Events can arrive before the adapter exists; they are ignored, since there are no rows
        // to update yet.
        if (adapter == null) {
            return;
        }

        String objectId = event.objectId;
        String objectType = event.objectType;
        if (objectId != null && objectType != null) {
            // The type is matched without regard to case, so "musicvideo" also matches. Events for
            // other object types are ignored.
            if (objectType.equalsIgnoreCase("MusicVideo")) {
                MusicVideoEntry foundItem = ((BaseSongListAdapter) adapter).findById(objectId);
                if (foundItem != null) {
                    int oldValue = foundItem.commentsCount;
                    int newValue;
                    if (event.increased) {
                        // Adjusts the cached count by one without reloading, e.g. 5 comments with
                        // increased set becomes 6, otherwise 4.
                        newValue = oldValue + 1;
                    } else {
                        newValue = oldValue - 1;
                    }

                    foundItem.commentsCount = newValue;
                    // Redraws the rows so the new count shows.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void changedLikeCountEvent(LikeCountChangedEvent event) {
        if (adapter == null) {
            return;
        }

        String objectId = event.objectId;
        String objectType = event.objectType;
        if (objectId != null && objectType != null) {
            // Uses the same matching rules as the comment handler above.
            if (objectType.equalsIgnoreCase("MusicVideo")) {
                MusicVideoEntry foundItem = ((BaseSongListAdapter) adapter).findById(objectId);
                if (foundItem != null) {
                    int oldValue = foundItem.likesCount;
                    int newValue;
                    if (event.liked) {
                        // A like adds one and an unlike subtracts one, e.g. 10 becomes 11 or 9.
                        newValue = oldValue + 1;
                    } else {
                        newValue = oldValue - 1;
                    }

                    foundItem.likesCount = newValue;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
