/*
 * Lists app users who can be invited to a group and invites the ones the user picks. The group id
 * comes from the arguments, and a search header drives the list: each keystroke stores the text
 * and reloads. loadPage asks for suggested users when the text is empty and searches users
 * otherwise, delivering one page only. The invite menu item copies the adapter's selection into a
 * queue and looks up the role named user. It then sends one add-to-group request per user, in
 * order, each starting after the previous one succeeds. When the queue is empty it posts an
 * EmptyModelD event and finishes the activity after a short delay.
 */
package app.player.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import orion.app.ui.common.EntryListFragment;
import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserInvite;
import orion.lib.services.user.model.UserRole;

public class InviteMemberFragment extends EntryListFragment implements TextWatcher, InviteMemberAdapter.SelectionListener {
    /**
     * Handed to UsersApi.init in onActivityCreated, so the users resource that loadPage reads is
     * built on this factory.
     */
    private UsersProviderFactory userCache = new UsersProviderFactory(AppConfig2.getInstance().getHttpClient());

    private PostApi roleService = new RolesProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    private PostApi userRoleService = new UserRoleInGroupsProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    private EditText searchField;

    /**
     * Filled by roleCallback before inviteNextUser runs, because each invite request sends
     * role.id.
     */
    private UserRole role;
    private String groupId;
    private MenuItem inviteMenuItem;
    /**
     * Queue of users still to invite. The head is removed only after its request succeeds, so
     * after an error the failed user and everyone after it are still here.
     */
    private ArrayList<UserEntry> selectedUsers = new ArrayList<>();

    /**
     * Latest search field text. Null or empty selects the suggestion request in loadPage.
     */
    private String searchText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (getArguments() != null) {
            groupId = getArguments().getString("groupId");
        }
        validateViews();
        super.onActivityCreated(savedInstanceState);
        // loadPage depends on UsersApi.getUsersResource(), which is set up here from userCache.
        UsersApi.init(userCache);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(searchField);
        hideProgress();
    }

    private void validateViews() {
        // The search header is inflated without a parent and added to the list. The fragment
        // registers itself as its TextWatcher.
        View headerView = inflater.inflate(R.layout.group_invite_member_header, null, false);
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
        this.searchField = (EditText) headerView.findViewById(R.id.searchEditText);
        this.searchField.addTextChangedListener(this);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public boolean prepareMenu(Menu menu) {
        if (menu != null) {
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.group_invite_member_option_menu, menu);
            // The invite action is the first item of the inflated menu. onSelectionChanged uses
            // this reference, so prepareMenu must run before selection callbacks arrive.
            inviteMenuItem = menu.getItem(0);
            if (adapter != null) {
                // The item starts disabled unless the adapter already holds a selection.
                inviteMenuItem.setEnabled(((InviteMemberAdapter) adapter).hasSelection());
            }
        }
        return true;
    }

    @Override
    public boolean handleOptionsItem(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.GroupMember_Invite) {
            inviteSelectedUsers();
        }
        // Returns false even when the invite item was handled.
        return false;
    }

    @Override
    public String getTitle() {
        return getString(R.string.GroupFragment_Select_Users);
    }

    @Override
    protected void loadPage(int page) {
        // loading keeps a second request from starting while one is in flight.
        if (!loading) {
            loading = true;
            setContentHidden(false);
            ((InviteMemberAdapter) adapter).clearSelection();
            String appId = AppConfig.getInstance().getAppId();

            // A non-empty search uses the search endpoint for this group and app. An empty one
            // asks for suggestions instead.
            if (!TextUtils.isEmpty(searchText)) {
                UsersApi.getUsersResource().searchAppUserByGroup(groupId, appId, searchText, userListCallback);
            } else {
                UsersApi.getUsersResource().getSuggestAppUserByGroup(groupId, appId, userListCallback);
            }
        }
    }

    private final ListCallback<UserEntry> userListCallback = new ListCallback<UserEntry>() {
        @Override
        public void onSuccess(List<UserEntry> items) {
            onDataLoaded(items);
            // The whole result arrives in one response, so paging is marked finished after the
            // first page.
            reachedEnd = true;
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = new InviteMemberAdapter(baseActivity, this);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each character typed triggers a reload. For example, typing "ab" issues two reloads.
        searchText = s.toString();
        reload();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void loadUserRole() {
        // Filter {name: "user"} with offset 0 and limit 1 fetches at most one role, the one named
        // user.
        JSONObject filter = JsonUtils.singleEntryJson("user", "name");
        roleService.findAllWithString(0, 1, null, filter, null, roleCallback);
    }

    private ListCallback<UserRole> roleCallback = new ListCallback<UserRole>() {
        @Override
        public void onSuccess(List<UserRole> items) {
            // With no matching role nothing is invited. The progress indicator is hidden and the
            // copied queue stays as it is.
            if (!CollectionUtils.isEmpty(items)) {
                role = items.get(0);
                inviteNextUser();
            } else {
                Logger.d("Cannot find 'user' role, not response from server");
                hideProgress();
            }
        }

        @Override
        public void onError(Throwable error) {
            Logger.d("loadUserRoleInApp onFailed():" + error);
            hideProgress();
        }
    };

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        // Enables the invite item only while at least one user is checked. This relies on
        // prepareMenu having set inviteMenuItem.
        inviteMenuItem.setEnabled(hasSelection);
    }

    private void inviteSelectedUsers() {
        hideKeyboard(searchField);
        // With no selection, only the keyboard is hidden.
        if (((InviteMemberAdapter) adapter).hasSelection()) {
            showProgress();
            ArrayList<UserEntry> users = ((InviteMemberAdapter) adapter).getSelectedUsers();
            // The queue is refilled from the current selection, so a run always starts from what
            // is checked now.
            selectedUsers.clear();
            selectedUsers.addAll(users);
            loadUserRole();
        }
    }

    // Invites the selected users one at a time; finishes the screen once all are done.
    private void inviteNextUser() {
        // End of the chain. For example, three selected users give three sequential requests and
        // then reach this branch.
        if (selectedUsers.size() == 0) {
            hideProgress();
            // MemberListFragment subscribes to this event and switches to its invited tab.
            EventBusHolder.getInstance().postOnMainThread(new EmptyModelD());
            // Finishing waits 500 ms. getActivity() is checked because the fragment may already be
            // detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 500);
            return;
        }

        // Always invites the head of the queue. The head is removed only in
        // createRoleCallback.onSuccess.
        UserEntry user = selectedUsers.get(0);

        Map<String, Object> props = new HashMap<>();
        props.put("userId", user.id);
        props.put("groupId", groupId);
        props.put("roleId", role.id);
        // The membership is created with status invited and action invite.
        props.put("status", "invited");
        props.put("action", "invite");

        ((UserRoleInGroupsProvider) userRoleService).addUserToGroup(props, createRoleCallback);
    }

    private ItemCallback<UserInvite> createRoleCallback = new ItemCallback<UserInvite>() {
        @Override
        public void onSuccess(UserInvite item) {
            Logger.log("create UserRoleInApp success");
            // Drops the user that was just invited and moves on to the next one.
            selectedUsers.remove(0);
            inviteNextUser();
        }

        @Override
        public void onError(Throwable error) {
            Logger.d("create UserRoleInApp onFailed():" + error);
            // An error stops the chain. The remaining users are replaced at the next
            // inviteSelectedUsers call, which clears the queue first.
            hideProgress();
        }
    };
}
