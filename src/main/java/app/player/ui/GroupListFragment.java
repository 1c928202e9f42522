/*
 * Lists groups from the group API. Each load sends a "closed" filter taken from the
 * All/Public/Closed segments, or runs a search when a query is set. Row taps open a group's detail
 * screen, except the create row, which posts a ContextHolder event. The overflow button builds an
 * option menu whose entries depend on premium status and membership. Each menu choice shares the
 * group, opens its details, deletes it, posts an edit event or reports spam. The fragment listens
 * on the event bus from onCreate to onDestroy: it reloads when EmptyModelC arrives and removes the
 * row named by a delete event.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.musyapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import info.hoang8f.android.segmented.SegmentedGroup;
import orion.app.ui.common.PagedListFragment;
import orion.lib.services.group.model.GroupEntry;

public class GroupListFragment extends PagedListFragment<GroupEntry> {

    /**
     * A successful delete reloads the whole list; a failure is only logged.
     */
    private final ItemCallback deleteCallback = new ItemCallback() {
        @Override
        public void onSuccess(Post post) {
            Logger.info("Delete Group is success, we need reload list group");
            reload();
        }

        @Override
        public void onError(Throwable t) {
            Logger.error("Delete Group is failed:" + t);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    protected PostApi getDataSource() {
        // Created lazily on first use and then reused for both loads and deletes.
        if (dataSource == null) {
            dataSource = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return dataSource;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_FC);
    }

    @Override
    protected String getObjectType() {
        return "Group";
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected boolean isPagingEnabled2() {
        return false;
    }

    @Override
    protected void onFilterGroupReady(SegmentedGroup group) {
        // The three segments correspond to sortMode 0, 1 and 2, which closedFilter turns into
        // null, "false" and "true".
        RadioButton button1, button2, button3;

        button1 = (RadioButton) group.findViewById(R.id.button1);
        button2 = (RadioButton) group.findViewById(R.id.button2);
        button3 = (RadioButton) group.findViewById(R.id.button3);

        button1.setText(getString(R.string.All));
        button2.setText(getString(R.string.Public));
        button3.setText(getString(R.string.Closed));
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // The adapter is built only once. The overflow listener is attached only when
        // allowsCreateItem returns true, which is what makes GroupListAdapter show the more
        // buttons.
        if (adapter != null)
            return adapter;

        adapter = new GroupListAdapter(baseActivity);
        if (allowsCreateItem()) {
            ((GroupListAdapter) adapter).itemListener = this;
        }

        return adapter;
    }

    protected boolean allowsCreateItem() {
        return true;
    }

    @Override
    protected void loadPage(int page) {
        // The loading flag drops calls that arrive while a load is still in flight.
        if (!loading) {
            loading = true;

            // Pages count from 1. With a pageSize of 20, page 1 starts at 0 and page 3 starts at
            // 40; page 0 is clamped to start at 0.
            int start = Math.max(page - 1, 0) * pageSize;

            // A non-empty query switches to a server search, and the closed filter is not applied.
            if (!TextUtils.isEmpty(searchQuery)) {
                getRequestManager().search(getObjectType(), searchQuery, start, pageSize,
                        null, listCallback);
            } else {
                // The plain list request sorts by most recently modified and asks for the owner
                // field.
                JSONObject filters = JsonUtils.singleEntryJson(closedFilter(), "closed");
                JSONArray fields = new JSONArray();
                fields.put("owner");

                getDataSource().findAllWithString(start, pageSize, "modified DESC",
                        filters, fields, listCallback);
            }
        }
    }

    private String closedFilter() {

        // Any sortMode other than 1 or 2 leaves the value null.
        String closedStr = null;

        if (sortMode == 1) { // is public group
            closedStr = "false";
        } else if (sortMode == 2) { // is private group
            closedStr = "true";
        }

        return closedStr;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions run one ahead of the adapter's rows, and the adapter's first row is its
        // header. Position 0 is ignored and position 1 is the create row. Position 3 gives
        // startPosition 2 and adapter item 1.
        final int startPosition = position - 1; // moved by header view
        if (startPosition < 0) {
            return;
        }

        if (startPosition == 0) {
            // This branch only posts a ContextHolder event; the fragment does not open a create
            // screen itself.
            EventBusHolder.getInstance().post(new ContextHolder(baseActivity));
        } else {
            GroupEntry group = (GroupEntry) adapter.getItem(startPosition - 1);
            onGroupSelected(group);
        }

    }

    protected void onGroupSelected(GroupEntry group) {
        // Counts a view before opening the detail screen. SelectGroupFragment overrides this
        // method to push a share screen instead.
        ViewCounter.getInstance().countView(group.id, group.getTitle());
        openGroupDetail(group);
    }

    /**
     * The detail screen receives the entry under "groupEntry" and the group name as its title.
     */
    private void openGroupDetail(final GroupEntry group) {
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", group);
        args.putString("title", group.name);

        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(args);

        pushFragment(fragment);
    }

    @Override
    public void onItemAction(Object sender, int position) {
        // Only a GroupEntry sender gets a menu.
        if (sender instanceof GroupEntry) {
            final GroupEntry group = (GroupEntry) sender;

            // 1. determine option menu for item
            ArrayList<String> optionMenus = new ArrayList<>();

            // for premium users
            if (UserSession.getInstance().isPremiumUser()) {
                optionMenus.add(getString(R.string.Menu_Option_Action_Push));
            }

            // The menu follows these rules. Push appears for premium users, and view info always.
            // Delete appears only for joined groups. Edit and photo change appear for joined or
            // admin groups. Spam report appears only for non-premium users who have neither joined
            // nor administer the group. Cancel always comes last.
            optionMenus.add(getString(R.string.Menu_Option_Action_ViewInfo));

            if (group.isJoined) {
                optionMenus.add(getString(R.string.Menu_Option_Action_Delete));
            }

            if (group.isJoined || group.isAdmin) {
                optionMenus.add(getString(R.string.Menu_Option_Action_EditInfo));
                optionMenus.add(getString(R.string.Menu_Option_Action_ChangePhoto));
            }

            if (!group.isAdmin && !group.isJoined && !UserSession.getInstance().isPremiumUser()) {
                optionMenus.add(getString(R.string.Menu_Option_Action_ReportAsSpam));
            }

            optionMenus.add(getString(R.string.Menu_Option_Action_Cancel));

            // 2. show Option-Menu
            OptionMenus.showListDialog(baseActivity, optionMenus, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String actionName) {
                    // Choices are matched back by their localized labels, ignoring case. Cancel
                    // has no branch, so picking it only closes the dialog.
                    if (actionName.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Push))) {
                        ShareHelper.share(baseActivity, group);
                    } else if (actionName.equalsIgnoreCase(getString(R.string.Menu_Option_Action_ViewInfo))) {
                        openGroupDetail(group);
                    } else if (actionName.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Delete))) {
                        OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteGroup(group);
                            }
                        });
                    } else if (actionName.equalsIgnoreCase(getString(R.string.Menu_Option_Action_EditInfo))) { // Edit Info
                        // The boolean in ContextAndGroup marks an info edit (true) or a photo
                        // change (false).
                        EventBusHolder.getInstance().post(new ContextAndGroup(baseActivity, group, true)); // Edit Group
                    } else if (actionName.equalsIgnoreCase(getString(R.string.Menu_Option_Action_ChangePhoto))) { // Edit Photos
                        EventBusHolder.getInstance().post(new ContextAndGroup(baseActivity, group, false)); // Edit Photo Group
                    } else if (actionName.equalsIgnoreCase(getString(R.string.Menu_Option_Action_ReportAsSpam))) { // Report as Spam
                        ViewCounter.getInstance().reportSpam(group.id, getObjectType());
                    }
                }
            });
        }
    }

    private void deleteGroup(final GroupEntry groupEntry) {
        // Deletes the group on the server; deleteCallback then reloads the list.
        getDataSource().deleteById(groupEntry.id, deleteCallback);
    }

    @Subscribe
    public void groupUpdatedEvent(final EmptyModelC emptyModelC) {
        // Triggered by the EmptyModelC that CreateGroupFragment posts after a successful save.
        reload(); // reload list group
    }

    @Subscribe
    public void deleteGroupActionEvent(final ContextAndTag contextAndTag) {
        // The tag carries the id of a deleted group; an id not found in the adapter is ignored.
        String groupId = contextAndTag.tag;

        GroupEntry groupEntry = ((GroupListAdapter) adapter).findById(groupId);
        if (groupEntry != null) {
            adapter.remove(groupEntry); // I want to remove this Group Item from List, once it's deleted
            adapter.notifyDataSetChanged();
        }
    }
}
