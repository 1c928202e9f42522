/*
 * Lists a group's memberships filtered by status, chosen in a segmented header (joined, invited,
 * requested, blocked), or by search text. When only a groupId is passed in, reload first fetches
 * the group, stores it in the fragment and the adapter, and reloads again. Without search text,
 * pages come from the membership service with the user and role related. With search text, a
 * single user search fills the list. A row's more button opens a menu built from the member's
 * status, role and ownership. A choice sets pendingAction and saves a status or role change, or
 * deletes the membership, and each success reloads the list. An EmptyModelD event from the event
 * bus switches to the invited tab.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.musyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import info.hoang8f.android.segmented.SegmentedGroup;
import orion.app.ui.common.EntryListFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.user.model.UserInvite;
import orion.lib.services.user.model.UserRole;

public class MemberListFragment extends EntryListFragment
        implements TextWatcher, RadioGroup.OnCheckedChangeListener, MemberListAdapter.MemberActionListener {

    private PostApi memberService = new UserRoleInGroupsProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    private PostApi roleService = new RolesProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();

    private EditText searchField;
    private String searchText;
    /**
     * Membership status used as the list filter. It defaults to joined and changes with the
     * segment buttons.
     */
    private String filterType;
    private String groupId;
    /**
     * Comes from the arguments or from loadGroup. It stays null while the group is unresolved.
     */
    private GroupEntry group = null;
    /**
     * Action string sent with the next save. The menu handler sets it just before calling
     * updateMemberStatus or updateMemberRole.
     */
    private String pendingAction = "join";
    private SegmentedGroup roleSegment;

    /**
     * Created lazily on the first loadGroup call.
     */
    private PostApi groupService;

    /**
     * Created lazily on the first search and passed to UsersApi.init, so searchUserInGroup has a
     * configured resource.
     */
    private UsersProviderFactory userCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (getArguments() != null) {
            group = getArguments().getParcelable("groupEntry");
            groupId = getArguments().getString("groupId");
            filterType = getArguments().getString("filterType");
        }
        if (filterType == null) {
            filterType = "joined";
        }
        // validateViews reads group, groupId and filterType, so the arguments must be read first.
        validateViews();
        super.onActivityCreated(savedInstanceState);
    }

    private void validateViews() {
        // The search and status filter header is only shown to members/admins, or while the group is still unresolved.
        if ((group != null && (group.isJoined || group.isAdmin))
                || (group == null && groupId != null)) {

            View headerView = inflater.inflate(R.layout.member_in_group_header, null, false);

            listView.addHeaderView(headerView);
            listView.setHeaderDividersEnabled(false);

            this.searchField = (EditText) headerView.findViewById(R.id.searchEditText);
            this.searchField.addTextChangedListener(this);

            this.roleSegment = (SegmentedGroup) headerView.findViewById(R.id.segmentControl);

            // The filter is matched ignoring case: blocked selects button4, requested button3,
            // invited button2, and anything else button1.
            RadioButton radioButton = null;
            if (filterType != null) {
                if (filterType.equalsIgnoreCase("blocked")) {
                    radioButton = (RadioButton) roleSegment.findViewById(R.id.button4);
                } else if (filterType.equalsIgnoreCase("requested")) {
                    radioButton = (RadioButton) roleSegment.findViewById(R.id.button3);
                } else if (filterType.equalsIgnoreCase("invited")) {
                    radioButton = (RadioButton) roleSegment.findViewById(R.id.button2);
                } else {
                    radioButton = (RadioButton) roleSegment.findViewById(R.id.button1);
                }
            } else {
                radioButton = (RadioButton) roleSegment.findViewById(R.id.button1);
            }
            // The button is checked before the listener is attached at the next step, so setting
            // the initial tab does not trigger onCheckedChanged or a reload.
            if (radioButton != null) radioButton.setChecked(true);

            roleSegment.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events reach the fragment for its
        // whole lifetime.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
        // searchField is null when the header was never added.
        if (this.searchField != null) hideKeyboard(this.searchField);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    public String getTitle() {
        // A non-empty title argument overrides the default member title.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return this.getString(R.string.GroupFragment_Member);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (adapter != null) {
            return adapter;
        }
        // The group may still be null here. loadGroup sets it on the adapter later.
        adapter = new MemberListAdapter(baseActivity, group, this);
        return adapter;
    }

    @Override
    protected void reload() {
        // With an unresolved group, the group is fetched first. Its success sets group and reloads
        // again, which then takes the superclass path.
        if (group == null && groupId != null) {
            loadGroup(groupId);
        } else {
            super.reload();
        }
    }

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            // The search branch ignores page. memberReloadCallback marks the end, so only one page
            // is loaded.
            if (!TextUtils.isEmpty(searchText)) {
                if (userCache == null) {
                    userCache = new UsersProviderFactory(AppConfig2.getInstance().getHttpClient());
                    UsersApi.init(userCache);
                }
                UsersApi.getUsersResource().searchUserInGroup(groupId, searchText, filterType, memberReloadCallback);
                return;
            }

            // Filter {groupId, status: filterType}. User and role are requested as related records
            // so rows can read invitedUser and inviteRole.
            JSONObject filter = JsonUtils.singleEntryJson(groupId, "groupId");
            JsonUtils.putJson(filter, filterType, "status");

            JSONArray related = new JSONArray();
            related.put("user");
            related.put("role");

            // Page 0 and page 1 both give offset 0. Page 3 with a pageSize of 20 gives offset 40.
            int offset = Math.max(page - 1, 0) * pageSize;
            memberService.findAllWithString(offset, pageSize, null, filter, related, memberListCallback);
        }
    }

    private void loadGroup(String remoteId) {
        if (groupService == null) {
            groupService = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        JSONArray related = new JSONArray();
        related.put("owner");

        // The prefix is stripped from the id, and at most one group is fetched with its owner
        // related.
        JSONObject filter = JsonUtils.singleEntryJson(TextWrapUtils.removePrefix(remoteId), "id");
        groupService.findAllWithString(0, 1, null, filter, related, new ListCallback<GroupEntry>() {
            @Override
            public void onSuccess(List<GroupEntry> items) {
                if (!CollectionUtils.isEmpty(items)) {
                    group = items.get(0);
                    if (adapter != null) {
                        ((MemberListAdapter) adapter).group = group;
                    }
                    // group is now set, so this reload goes on to load members.
                    MemberListFragment.this.reload();

                } else {
                    // No matching group shows an empty list. group stays null, so the next reload
                    // tries the fetch again.
                    onDataLoaded(new ArrayList<UserInvite>());
                }
            }

            @Override
            public void onError(Throwable error) {
                // On error, loading stays set, so later loads are skipped.
                Logger.d("Load group detail has error:" + error);
            }
        });
    }

    private final ListCallback<UserInvite> memberListCallback = new ListCallback<UserInvite>() {
        @Override
        public void onSuccess(List<UserInvite> items) {
            onDataLoaded(items);
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    private final ListCallback<UserInvite> memberReloadCallback = new ListCallback<UserInvite>() {
        @Override
        public void onSuccess(List<UserInvite> items) {
            onDataLoaded(items);
            // A search returns its whole result at once, so paging stops after it.
            reachedEnd = true;
        }

        @Override
        public void onError(Throwable error) {
            onLoadError(error);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onAddMember() {
        // Opens InviteMemberFragment inside a generic activity. The fragment class goes in the
        // frmtClzz extra along with the group id, so group must be set.
        Intent intent = new Intent(baseActivity, SimpleFragmentActivity.class);
        intent.putExtra("frmtClzz", InviteMemberFragment.class);
        intent.putExtra("groupId", group.id);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onMemberMore(final UserInvite member) {
        final ArrayList<String> actions = new ArrayList<String>();
        String userId = member.invitedUser != null ? member.invitedUser.id : null;
        // Expects group and member.inviteRole to be set.
        String ownerId = group.ownerId;
        boolean isOwner = !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ownerId) && userId.equalsIgnoreCase(ownerId);
        String mstatus = member.status;
        String role = member.inviteRole.roleName;

        // A null status gives no actions. For example, a joined non-admin member who is not the
        // owner, seen by an admin, gets Promote, Block and Delete. The owner as a joined group
        // admin gets no entries, so no dialog opens.
        if (mstatus != null) {
            if (mstatus.equalsIgnoreCase("joined")) {
                if (group.isAdmin || group.isJoined) {
                    if (UserRole.isGroupAdmin(role)) {
                        // The owner can't be demoted
                        if (!isOwner) {
                            actions.add(getString(R.string.Menu_Option_Action_Demote_To_User));
                        }
                    } else {

                        actions.add(getString(R.string.Menu_Option_Action_Promote_Group_Admin));
                    }
                }
            }
            // A joined member falls through to the last branch and gets Block unless they are the
            // owner.
            if (mstatus.equalsIgnoreCase("blocked")) {
                actions.add(getString(R.string.Menu_Option_Action_Unblock));
            } else if (mstatus.equalsIgnoreCase("requested")) {
                actions.add(getString(R.string.Menu_Option_Action_Approve));
            } else if (mstatus.equalsIgnoreCase("invited")) {
                actions.add(getString(R.string.Menu_Option_Action_UnInvite));
            } else {
                if (!isOwner) {
                    actions.add(getString(R.string.Menu_Option_Action_Block));
                }
            }

            if (!isOwner) {
                actions.add(getString(R.string.Menu_Option_Action_Delete));
            }
        }

        if (actions.size() > 0) {
            OptionMenus.showListDialog(baseActivity, actions, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String option) {
                    // The chosen option is identified by comparing its label with the same string
                    // resources used to build the list.
                    if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Demote_To_User))) {
                        pendingAction = "demote";
                        updateMemberRole(member, "user");
                    } else if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Promote_Group_Admin))) {
                        pendingAction = "promote";
                        updateMemberRole(member, "group-admin");
                    } else if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Unblock))) {
                        pendingAction = "unblock";
                        updateMemberStatus(member, "joined");
                    } else if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Approve))) {
                        pendingAction = "approve";
                        updateMemberStatus(member, "joined");
                    } else if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_UnInvite))) {
                        // Un-invite deletes the membership at once. Delete asks for confirmation
                        // first.
                        removeMember(member);
                    } else if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Block))) {
                        pendingAction = "block";
                        updateMemberStatus(member, "blocked");
                    } else if (option.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Delete))) {
                        OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                removeMember(member);

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Deletes the membership record by id. Success reloads the current filter, and an error is
     * only logged.
     */
    private void removeMember(UserInvite member) {

        memberService.deleteById(member.id, new ItemCallback<UserInvite>() {
            @Override
            public void onSuccess(UserInvite item) {
                reload();
            }

            @Override
            public void onError(Throwable error) {
                Logger.d("Remove user in group has error:" + error);
            }
        });
    }

    /**
     * Saves the loaded record's id, group, user and modified values with the new status and the
     * current pendingAction, then reloads on success.
     */
    private void updateMemberStatus(UserInvite member, String newStatus) {
        Map<String, Object> request = new HashMap<>();
        request.put("id", member.id);
        request.put("status", newStatus);
        request.put("action", this.pendingAction);
        request.put("groupId", member.groupId);
        request.put("userId", member.userId);
        request.put("modified", member.modified);

        memberService.save(request, new ItemCallback<UserInvite>() {
            @Override
            public void onSuccess(UserInvite item) {
                reload();
            }

            @Override
            public void onError(Throwable error) {
                Logger.d("Update user's status has error:" + error);
            }
        });
    }

    /**
     * Keeps the member's current status and swaps in the resolved role's id, sending pendingAction
     * as the action.
     */
    private void applyRoleChange(UserInvite member, UserRole role) {

        Map<String, Object> request = new HashMap<>();
        request.put("id", member.id);
        request.put("roleId", role.id);
        request.put("action", this.pendingAction);
        request.put("status", member.status);
        request.put("groupId", member.groupId);
        request.put("userId", member.userId);
        request.put("modified", member.modified);

        memberService.save(request, new ItemCallback<UserInvite>() {
            @Override
            public void onSuccess(UserInvite item) {
                reload();
            }

            @Override
            public void onError(Throwable error) {
                Logger.d("Upgrade role of user in group has error:" + error);
            }
        });
    }

    /**
     * Looks up at most one role by name and then applies it. If no role is found, nothing is
     * saved.
     */
    private void updateMemberRole(final UserInvite member, String role) {
        JSONObject filter = JsonUtils.singleEntryJson(role, "name");

        roleService.findAllWithString(0, 1, null, filter, null, new ListCallback<UserRole>() {
            @Override
            public void onSuccess(List<UserRole> items) {
                if (!CollectionUtils.isEmpty(items)) {
                    UserRole userRole = items.get(0);
                    applyRoleChange(member, userRole);
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.d("Update user's status in group has error:" + error);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button sets the status filter and reloads. Any other id is ignored.
        switch (checkedId) {
            case R.id.button1:
                filterType = "joined";
                reload();
                break;
            case R.id.button2:
                filterType = "invited";
                reload();
                break;
            case R.id.button3:
                filterType = "requested";
                reload();
                break;
            case R.id.button4:
                filterType = "blocked";
                reload();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke reloads. Clearing the text returns to the paged status listing.
        searchText = s.toString();
        reload();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Subscribe
    public void invitedMemberToGroupActionEvent(EmptyModelD result) {
        // Checking button2 fires onCheckedChanged, which sets filter invited and reloads. If that
        // tab is already checked, reload is called directly, so exactly one reload happens either
        // way.
        if (roleSegment.getCheckedRadioButtonId() != R.id.button2) {
            ((RadioButton) roleSegment.findViewById(R.id.button2)).setChecked(true);
        } else {
            reload();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Hides the keyboard when the list scrolls while the search field has focus.
        if (searchField != null && searchField.isFocused()) {
            hideKeyboard(searchField);
        }
    }
}
