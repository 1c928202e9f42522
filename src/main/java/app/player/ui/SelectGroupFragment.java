/*
 * Reuses the group list to let the user pick a group to share into. Paging is on, the filter bar
 * and overflow menus are off, and only groups the user administers or has joined are shown.
 * Picking a group pushes ShareToTimelineFragment2 with the incoming arguments plus the chosen
 * entry under "groupEntry".
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.List;

import orion.lib.core.BaseFragment;
import orion.lib.services.group.model.GroupEntry;

public class SelectGroupFragment extends GroupListFragment {

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Select_FC);
    }

    @Override
    protected boolean allowsCreateItem() {
        // Returning false leaves itemListener unset, so GroupListAdapter hides every overflow
        // button.
        return false;
    }

    @Override
    protected boolean hasFilterGroup() {
        return false;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onGroupSelected(GroupEntry group) {

        // The caller's arguments bundle is reused when present, so its contents travel on to the
        // share screen.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("groupEntry", group);

        // go to next fragment
        BaseFragment fragment = new ShareToTimelineFragment2();
        fragment.setArguments(args);

        pushFragment(fragment);
    }

    @Override
    protected void onDataLoaded(List data) {

        // Keeps only GroupEntry items that the user administers or has joined. For example, ten
        // loaded groups with three joined show three. Empty or null data passes an empty list on.
        List<GroupEntry> filterGroup = new ArrayList<>();

        if (CollectionUtils.isEmpty(data)) {
            // no data
        } else {
            for (Object aData : data) {
                if (aData instanceof GroupEntry) {
                    GroupEntry group = (GroupEntry) aData;
                    if (group.isAdmin || group.isJoined) {
                        filterGroup.add(group); // I'll take only admin is TRUE or joined group :D
                    }
                }
            }
        }

        super.onDataLoaded(filterGroup);
    }

    @Override
    @Subscribe
    public void groupUpdatedEvent(final EmptyModelC emptyModelC) {
        reload(); // reload list group
    }

}
