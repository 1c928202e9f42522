/*
 * Lists an artist's events one page at a time, using two requests per page. loadPage asks the
 * agenda source for a page of event summaries, filtered to the artist in toObjectId when one is
 * set. requestListener passes those summaries to loadMatchingEvents, which fetches the full events
 * by id, keeps only those on one side of the current time, and hands them to onDataLoaded. The
 * loading flag set in loadPage stops a second page request from starting while one is running.
 * Rows come from EventListAdapter, whose more button calls back into onItemAction.
 */
package app.player.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.app.ui.common.PagedListFragment;
import orion.lib.services.event.model.EventEntry;
import orion.lib.services.event.model.EventSummary;

public class ArtistEventListFragment extends PagedListFragment<EventEntry> implements HeaderArrayAdapter.ItemListener {

    private PostApi eventRequest;

    /**
     * When the summary page has no items, the second request is skipped and the result goes
     * straight to onDataLoaded, so the paging base still learns that the page came back empty.
     */
    protected ListCallback requestListener = new ListCallback<EventSummary>() {

        @Override
        public void onSuccess(List<EventSummary> items) {
            if (!CollectionUtils.isEmpty(items)) {
                loadMatchingEvents(items);
            } else {
                ArtistEventListFragment.this.onDataLoaded(items);
            }
        }

        @Override
        public void onError(Throwable t) {
            onLoadError(t);
        }
    };

    @Override
    protected PostApi getDataSource() {
        if (dataSource == null) {
            dataSource = new ArtistAgendaRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return dataSource;
    }

    protected PostApi getEventRequest() {
        if (eventRequest == null) {
            eventRequest = new ArtistEventsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return eventRequest;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected boolean isSearchHeaderCompact() {
        return false;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.artist_event_list_view_header;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Event);
    }

    @Override
    protected String getObjectType() {
        return "ArtistEvent";
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter == null) {
            adapter = new EventListAdapter(baseActivity);
            ((EventListAdapter) adapter).itemListener = this;
        }

        return adapter;
    }

    @Override
    protected void loadPage(int currentPage) {
        if (loading)
            return;
        loading = true;

        // Pages are counted from 1: page 3 with pageSize 20 gives offset 40, and page 0 or 1 both
        // give offset 0.
        int offset = Math.max(currentPage - 1, 0) * pageSize;

        // With no toObjectId the filter stays null and the request is unfiltered; otherwise it is
        // limited to root object type Artist and the prefixed artist id.
        JSONObject filter = null;
        if (!TextUtils.isEmpty(toObjectId)) {
            filter = JsonUtils.singleEntryJson("Artist", "rootObjectType");
            filter = JsonUtils.putJson(filter, TextWrapUtils.addPrefix(toObjectId), "rootObjectId");
        }
        PostApi dataSource = getDataSource();
        dataSource.findAllWithString(offset, pageSize, "order ASC,created DESC", filter, null, requestListener);
    }

    private void loadMatchingEvents(final List<EventSummary> items) {
        JSONArray ids = new JSONArray();
        // The summary carries a prefixed event id, so the prefix is removed before the id is used
        // in the "inq" list.
        for (EventSummary item : items) {
            ids.put(TextWrapUtils.removePrefix(item.artistEventId));
        }

        JSONObject id = JsonUtils.singleEntryJson(ids, "inq");
        String greater = DateUtils2.formatIso(new Date());
        // sortMode 1 keeps events whose start is before the current time; any other value keeps
        // those after it.
        JSONObject start = sortMode == 1 ?
                JsonUtils.singleEntryJson(greater, "lt") : JsonUtils.singleEntryJson(greater, "gt");

        JSONObject filter = JsonUtils.singleEntryJson(start, "start");
        JsonUtils.putJson(filter, id, "id");

        // Offset 0 with a limit of items.size() asks for at most one event per summary; the start
        // filter can drop some, so this page may be shorter than the summary page.
        getEventRequest().findAllByIds(0, items.size(), null, filter, new ListCallback<EventEntry>() {
            @Override
            public void onSuccess(List<EventEntry> items) {
                ArtistEventListFragment.this.onDataLoaded(items);
                // Like state is loaded only after the rows reach onDataLoaded, tagged with the
                // same object type string that getObjectType returns.
                ArtistEventListFragment.this.loadLikedList(items, getObjectType());
            }

            @Override
            public void onError(Throwable t) {
                ArtistEventListFragment.this.onLoadError(t);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemAction(final Object item, int position) {
        if (item instanceof Post) {
            OptionMenus.SelectListener selectListener = new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String title) {
                    // The Like and Unlike titles, compared case-insensitively with the localized
                    // strings, both lead to the same onLikeClicked call; any other menu title does
                    // nothing.
                    if (title.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Like)) ||
                            title.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Unlike))) {
                        ArtistEventListFragment.this.onLikeClicked((Post) item);
                    }
                }
            };
            OptionMenus.showLikeMenu(baseActivity, (Post) item, selectListener);
        }
    }
}
