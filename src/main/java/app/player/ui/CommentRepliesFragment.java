/*
 * Shows the replies to one comment, with that comment as the list header. The parent comment comes
 * from the "baseEntry" argument. When that argument is missing, loadPage first fetches the comment
 * by objectId, installs it as the adapter header and calls reload. Replies are sorted oldest first
 * and new ones are appended at the end, and row taps are shifted past the header before being
 * handled.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.lib.services.likecomment.model.CommentEntry;

public class CommentRepliesFragment extends CommentListFragment implements CommentListAdapter2.CommentClickListener {

    private CommentEntry baseEntry;

    @Override
    public String getTitle() {
        return getString(R.string.TimelineCommentListViewFragment_Replies);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before the superclass call so that baseEntry is already set for any setup that call
        // performs.
        if (getActivity() != null) {
            baseEntry = getArguments().getParcelable("baseEntry");
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter == null) {
            adapter = new CommentListAdapter2(baseActivity, this);
            ((CommentListAdapter2) adapter).headerEntry = baseEntry;
        }
        return adapter;
    }

    @Override
    protected String getSortOrder() {
        return "created ASC";
    }

    @Override
    protected void loadPage(int position) {
        // Without a parent comment, no replies are requested; the parent is fetched first and
        // loading is restarted from that callback.
        if (baseEntry == null) {
            validateViews();
        } else {
            super.loadPage(position);
        }
    }

    @Override
    protected void addCommentToList(CommentEntry entry) {
        if (entry == null) return;

        // Appending at the end matches the created ASC order of the loaded replies.
        adapter.add(entry);
    }

    private void validateViews() {
        JSONObject filter = JsonUtils.singleEntryJson(objectId, "id");
        JSONArray includes = new JSONArray();
        includes.put("owner");

        // Offset 0 and limit 1 with the id filter fetch just the parent comment, including its
        // owner; when nothing matches, loading ends with the empty list.
        loader.findAllWithString(0, 1, null, filter, includes, new ListCallback<CommentEntry>() {
            @Override
            public void onSuccess(List<CommentEntry> entries) {
                if (CollectionUtils.isEmpty(entries)) {
                    onDataLoaded(entries);
                } else {
                    baseEntry = entries.get(0);
                    ((CommentListAdapter2) adapter).headerEntry = baseEntry;
                    createFooterView();
                    reload();
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger.d("load comment detail onFailed():" + t);
                onLoadError(t);
            }
        });
    }

    private void createFooterView() {
        ArrayList<CommentEntry> entries = new ArrayList<CommentEntry>();
        entries.add(baseEntry);

        LikeServiceHolder.setFactory(new LikeApiFactory(AppConfig2.getInstance().getHttpClient()));
        // The like service is asked to mark like state on a one-item list holding the parent
        // comment; both callbacks are empty, so neither result changes this screen.
        LikeServiceHolder.getService().markLiked(entries, baseEntry.id, new ListCallback<CommentEntry>() {
            @Override
            public void onSuccess(List<CommentEntry> items) {

            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Override
    public void onCommentClick2(CommentEntry entry) {
        if (entry == null) return;

        onLikeClicked((Post) entry);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and is ignored; position 3 selects adapter.getItem(2).
        if (adapter != null && position > 0) {
            CommentEntry entry = (CommentEntry) adapter.getItem(position - 1);
            onCommentSelected(entry);
        }
    }
}
