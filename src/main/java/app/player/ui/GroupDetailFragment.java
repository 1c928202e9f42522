/*
 * Shows a group's page as a timeline: it loads the group detail, works out the viewer's role code
 * and whether the content may be seen, then either loads posts and the member count or shows an
 * empty list under the header. The option buttons lead to join, leave and accept flows, the member
 * and photo screens, and an options dialog. Each join flow chains a lookup call into a save or
 * create call, and success reloads the page. The role flags set by applyGroupEntry are copied into
 * GroupOptionAdapter so its buttons match, and event-bus events trigger reloads or in-place count
 * updates.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.musyapp.R;

import orion.app.ui.photo.PhotosInAlbumFragment;
import orion.lib.core.BaseFragment;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.timeline.model.PostEntry;
import orion.lib.services.user.model.UserInvite;
import orion.lib.services.user.model.UserRole;

public class GroupDetailFragment extends TimelineFragment {

    /**
     * The group being shown; it starts from the fragment arguments and is replaced by each loaded
     * detail in applyGroupEntry.
     */
    private GroupEntry groupEntry;
    private String groupId;
    /**
     * Action value sent with membership requests; set to "join" at creation and overwritten by the
     * join flows before any request is sent.
     */
    private String action;

    private PostApi leaveService;
    private PostApi roleService;
    private PostApi userService;
    private GroupService detailService;

    /**
     * These four are set only by applyGroupEntry and are copied into the adapter by createAdapter
     * and updateHeader; until a group loads they keep these defaults.
     */
    private boolean isOwner = false;
    private boolean isAdmin = false;
    private boolean canView = false;
    private int roleType = 0;

    /**
     * Builds three API clients from the shared HTTP client; detailService is built later, on
     * demand, by getDetailService.
     */
    public GroupDetailFragment() {
        super();
        leaveService = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        roleService = new UserRoleInGroupsProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        userService = new RolesProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    }

    /**
     * When no group was passed in, the loaded entry is stored first, so applyGroupEntry keeps that
     * entry's own pendingCount; otherwise the earlier count carries over.
     */
    private ItemCallback groupLoadCallback = new ItemCallback<GroupEntry>() {
        @Override
        public void onSuccess(GroupEntry entry) {
            if (groupEntry == null) {
                groupEntry = entry;
            }
            // Keeping groupId in step lets getGroupId and joinGroupWithRole use the loaded id.
            groupId = entry.id;
            applyGroupEntry(entry);
        }

        @Override
        public void onError(Throwable t) {
            onLoadError(t);
        }
    };

    /**
     * On success it posts an event with the deleted group's id so group lists can reload, then
     * closes this page.
     */
    private final ItemCallback deleteCallback = new ItemCallback<Post>() {
        @Override
        public void onSuccess(Post entry) {
            Logger.log("Delete Group is success, we need reload list group");
            EventBusHolder.getInstance().postOnMainThread(new ContextAndTag(baseActivity, groupEntry.id));
            // Closes the page as back does: its stack pops it, or a screen of its own finishes.
            if (getActivity() != null && !((BaseFragment) getParentFragment()).onBackPressed()) {
                getActivity().finish();
            }
        }

        @Override
        public void onError(Throwable t) {
            Logger.d("Delete Group is failed:" + t);
        }
    };

    /**
     * A successful leave or cancelled request reloads the page so the role and buttons show the
     * new status; errors are only logged and the page stays as it was.
     */
    private ItemCallback leaveCallback = new ItemCallback<Post>() {
        @Override
        public void onSuccess(Post entry) {
            reload();
        }

        @Override
        public void onError(Throwable t) {
            Logger.d("Leave out group has error: " + t);
        }
    };

    /**
     * Uses only the first role returned by loadUserRole and joins with its id; an empty result
     * ends the join flow with nothing shown.
     */
    private ListCallback userRoleInAppCallback = new ListCallback<UserRole>() {
        @Override
        public void onSuccess(List<UserRole> entries) {
            if (!CollectionUtils.isEmpty(entries)) {
                UserRole userRole = entries.get(0);
                String roleId = userRole.id;
                joinGroupWithRole(roleId);
            }
        }

        @Override
        public void onError(Throwable t) {
            Logger.d("loadUserRoleInApp onFailed():" + t);
        }
    };

    /**
     * Turns the first invite found by acceptRequest into a joined membership; an empty result ends
     * the flow silently.
     */
    private ListCallback userRoleInGroupCallback = new ListCallback<UserInvite>() {
        @Override
        public void onSuccess(List<UserInvite> entries) {
            if (!CollectionUtils.isEmpty(entries)) {
                UserInvite userInvite = entries.get(0);
                joinGroupAsUser(userInvite);
            }
        }

        @Override
        public void onError(Throwable t) {
            Logger.d("get UserRoleInGroup onFailed():" + t);
        }
    };

    /**
     * Shared by the create call in joinGroupWithRole and the save call in joinGroupAsUser; either
     * success reloads so the new status is shown.
     */
    private ItemCallback createRoleCallback = new ItemCallback<UserInvite>() {
        @Override
        public void onSuccess(UserInvite entry) {
            Logger.log("create UserRoleInApp success");
            reload();
        }

        @Override
        public void onError(Throwable t) {
            Logger.d("create UserRoleInApp onFailed():" + t);
        }
    };

    /**
     * Here "logged in" means joined (1), owner or admin, so a viewer who has requested, been
     * invited or been blocked counts as not logged in.
     */
    @Override
    protected boolean isLoggedIn() {
        return roleType == 1 || isOwner || isAdmin;
    }

    @Override
    protected void showLoginPrompt() {
        DialogUtils.showMessageDialog(baseActivity, R.string.Commons_Error, R.string.UserNotJoinToGroupErrorMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events for the fragment's whole life, even while its view is gone.
        EventBusHolder.getInstance().register(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The arguments are read before the super call, so any reload reached from it already has
        // an id to load.
        if (getArguments() != null) {
            groupEntry = getArguments().getParcelable("groupEntry");
            groupId = getArguments().getString("groupId");
        }
        action = "join";
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getInstance().unregister(this);
        // Nulling these drops their references to the fragment once it is destroyed.
        createRoleCallback = null;
        userRoleInAppCallback = null;
        leaveCallback = null;
        groupLoadCallback = null;
    }

    @Override
    protected void reload() {
        // When deferReload returns true nothing is reloaded; otherwise the list restarts at page 1
        // and the group detail is fetched again.
        if (deferReload()) {
            return;
        }
        page = 1;
        setEmptyViewShown(false);
        loadGroup();
    }

    /**
     * Prefers the entry's id over groupId; with neither set it shows the empty view and sends no
     * request.
     */
    private void loadGroup() {
        String id;
        if (groupEntry != null) {
            id = groupEntry.id;
        } else {
            id = groupId;
        }
        if (TextUtils.isEmpty(id)) {
            Logger.d("No group entry, groupId to load detail.");
            setEmptyViewShown(true);
        } else {
            getDetailService().getGroupDetail(id, null, groupLoadCallback);
        }
    }

    /**
     * A null entry leaves the role fields from the previous load unchanged but still refreshes the
     * header and content.
     */
    private void applyGroupEntry(GroupEntry entry) {
        // role codes: 0 none, 1 joined, 2 requested, 3 blocked, 4 invited, 5 owner
        int thisRoleType = 0;
        boolean viewable = false;
        if (entry != null) {
            // The count carried over is the member count that loadPinnedPost wrote into the
            // previous entry, so a reloaded detail keeps it instead of its own value.
            int pendingCount = 0;
            if (groupEntry != null) {
                pendingCount = groupEntry.pendingCount;
            }
            groupEntry = entry;
            groupEntry.pendingCount = pendingCount;
            String statusInGroup = groupEntry.statusInGroup;
            boolean isJoined = groupEntry.isJoined;
            boolean isAdmin = groupEntry.isAdmin;
            boolean isClosed = groupEntry.isClosed;

            // isJoined is treated as ownership and outranks any statusInGroup.
            if (isJoined) {
                thisRoleType = 5;
            } else if (!TextUtils.isEmpty(statusInGroup)) {
                if (statusInGroup.equalsIgnoreCase("blocked")) {
                    thisRoleType = 3;
                } else if (statusInGroup.equalsIgnoreCase("requested")) {
                    thisRoleType = 2;
                } else if (statusInGroup.equalsIgnoreCase("joined")) {
                    thisRoleType = 1;
                } else if (statusInGroup.equalsIgnoreCase("invited")) {
                    thisRoleType = 4;
                } else {
                    // An unknown non-empty statusInGroup falls back to requested (2); an empty one
                    // stays 0, none.
                    thisRoleType = 2;
                }
            }

            // Example: statusInGroup "joined" with isClosed true gives role 1, so the group is
            // viewable; no status, not admin and isClosed true gives role 0, so it is not
            // viewable.
            viewable = thisRoleType == 1 || isJoined || isAdmin || !isClosed;

            // Blocked overrides admin and open-group visibility; it can only happen when isJoined
            // is false, since isJoined sets role 5 first.
            if (thisRoleType == 3) {
                viewable = false;
            }

            // The local isAdmin shadows the field, so this. is needed to store it.
            this.isOwner = isJoined;
            this.isAdmin = isAdmin;
            this.canView = viewable;
            this.roleType = thisRoleType;
        }

        // The header is rebuilt before the branch, so the group name, images and options show
        // whether or not posts are loaded.
        updateHeader();
        if (canView) {
            showContent();
        } else {
            // Without view rights, loading is cleared and an empty list is handed to onDataLoaded
            // so the header and options still render with no posts; with no group at all the empty
            // view is shown.
            loading = false;
            if (groupEntry != null) {
                onDataLoaded(new ArrayList());
            } else {
                setEmptyViewShown(true);
            }
        }
    }

    /**
     * On the first call it installs a factory in GroupServiceHolder and caches the service it
     * returns; later calls reuse the cached service.
     */
    private GroupService getDetailService() {
        if (detailService == null) {
            GroupServiceHolder.setFactory(new GroupApiFactory(AppConfig2.getInstance().getHttpClient()));
            detailService = GroupServiceHolder.getService();
        }
        return detailService;
    }


    /**
     * Loads the current page of posts together with the group's member count.
     */
    private void showContent() {
        loadPage(page);
        loadPinnedPost();
    }

    @Override
    protected ArrayAdapter createAdapter() {
        if (this.adapter != null) {
            return this.adapter;
        } else {
            this.adapter = new GroupOptionAdapter(baseActivity);
            ((GroupOptionAdapter) this.adapter).roleType = roleType;
            ((GroupOptionAdapter) this.adapter).isAdmin = isAdmin;
            ((GroupOptionAdapter) this.adapter).isOwner = isOwner;
            ((GroupOptionAdapter) this.adapter).canJoin = canView;
            ((TimelineListAdapter) this.adapter).viewType = 1;
            ((TimelineListAdapter) this.adapter).showOptions = true;
            ((TimelineListAdapter) this.adapter).listener = itemListener;
            return this.adapter;
        }
    }

    @Override
    protected JSONObject buildFilter() {
        JSONObject filter;
        if (groupEntry != null) {
            filter = JsonUtils.singleEntryJson("Group", "toObjectType");
            if (groupEntry.id != null) {
                JsonUtils.putJson(filter, "_" + groupEntry.id, "toObjectId");
            }
        } else {
            filter = super.buildFilter();
        }
        return filter;
    }


    @Override
    protected void loadPinnedPost() {
        ((UserRoleInGroupsProvider) roleService).count(groupEntry.id, new ItemCallback<PostWithCount>() {
            @Override
            public void onSuccess(PostWithCount postWithCount) {
                Logger.log("Load count member in group is success");

                groupEntry.pendingCount = postWithCount.count;
                PostEntry postEntry = ((TimelineListAdapter) adapter).headerPost;
                if (postEntry != null) {
                    // isClosed true maps to the Closed label and false to Public, matching
                    // updateHeader.
                    String postStatus = groupEntry.isClosed ? getString(R.string.GroupFragment_Closed_FC) : getString(R.string.GroupFragment_Public_FC);
                    postEntry.title = String.format(getString(R.string.GroupFragment_FC_Status_Format), postStatus, groupEntry.pendingCount);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger.d("Load count member in group is failed:" + t);
            }
        });
    }

    /**
     * Builds a fresh header post each time; with no group loaded the header is an empty PostEntry.
     * The role flags are then copied into the adapter so the option bar reflects the latest role.
     */
    private void updateHeader() {
        ((TimelineListAdapter) adapter).headerReady = true;
        PostEntry postEntry = new PostEntry();
        if (groupEntry != null) {
            postEntry.link = groupEntry.name;
            postEntry.imageUrl = groupEntry.imageUrl;
            postEntry.coverUrl = groupEntry.coverUrl;
            String postStatus = groupEntry.isClosed ? getString(R.string.GroupFragment_Closed_FC) : getString(R.string.GroupFragment_Public_FC);
            postEntry.title = String.format(getString(R.string.GroupFragment_FC_Status_Format), postStatus, groupEntry.pendingCount);
        }
        ((TimelineListAdapter) adapter).headerPost = postEntry;

        ((GroupOptionAdapter) adapter).roleType = roleType;
        ((GroupOptionAdapter) adapter).isAdmin = isAdmin;
        ((GroupOptionAdapter) adapter).isOwner = isOwner;
        ((GroupOptionAdapter) adapter).canJoin = canView;

        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreateRequested() {
        // Posts an event carrying this group, so the create-post flow can target it.
        EventBusHolder.getInstance().postOnMainThread(new ContextPair(baseActivity, null, groupEntry));
    }

    @Override
    protected boolean canPin() {
        // Pinning is never offered on the group page.
        return false;
    }

    @Override
    protected boolean canEdit() {
        // Only owners and admins may edit; joined members may not.
        return isAdmin || isOwner;
    }

    @Override
    protected String getGroupId() {
        // Prefers groupId, then the entry's id, and falls back to the superclass only when both
        // are null.
        return groupId != null ? groupId : (groupEntry != null ? groupEntry.id : super.getGroupId());
    }

    /**
     * Dispatches the four option-bar buttons built by GroupOptionAdapter.createOptionsView; any
     * other id is ignored.
     */
    @Override
    protected void handleMenuItem(int id) {
        if (id == R.id.optionJoin) {
            onJoinClicked();
        } else if (id == R.id.optionMember) {
            openMembers();
        } else if (id == R.id.optionGroupPhoto) {
            openPhotos();
        } else if (id == R.id.optionGroupMore) {
            showOptionMenu();
        }
    }

    private void openMembers() {
        // With no group loaded this does nothing; otherwise the member list gets both the entry
        // and its id.
        if (groupEntry != null) {
            Bundle data = new Bundle();
            data.putParcelable("groupEntry", groupEntry);
            data.putString("groupId", groupEntry.id);
            startFragment(MemberListFragment.class, data);
        }
    }

    private void openPhotos() {
        // Reads groupEntry directly, so it needs a loaded group.
        pushFragment(PhotosInAlbumFragment.newGroupInstance(groupEntry, groupEntry.id, groupEntry.name));
    }

    /**
     * Items depend on premium status and role. For example, a non-premium owner sees Delete, Edit
     * info, Change photo and Cancel; a premium admin sees Create, Edit info, Change photo and
     * Cancel; a plain non-premium viewer sees Report and Cancel.
     */
    private void showOptionMenu() {
        ArrayList<String> allMenus = new ArrayList<>();

        UserSession userSession = UserSession.getInstance();
        boolean premiumUser = userSession.isPremiumUser();
        if (premiumUser) {
            allMenus.add(getString(R.string.Menu_Option_Action_Create_FC));
        }

        if (isOwner) {
            allMenus.add(getString(R.string.Menu_Option_Action_Delete));
        }

        if (isOwner || isAdmin) {
            allMenus.add(getString(R.string.Menu_Option_Action_EditInfo));
            allMenus.add(getString(R.string.Menu_Option_Action_ChangePhoto));
        }
        // Report is offered only to plain non-premium viewers.
        if (!isAdmin && !isOwner && !UserSession.getInstance().isPremiumUser()) {
            allMenus.add(getString(R.string.Menu_Option_Action_ReportAsSpam));
        }
        allMenus.add(getString(R.string.Menu_Option_Action_Cancel));

        OptionMenus.showListDialog(baseActivity, allMenus, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String text) {
                // The choice is matched by comparing its text, ignoring case, with the same
                // resource strings used to build the list; Cancel matches no branch, so nothing
                // happens here.
                if (text.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Create_FC))) {
                    EventBusHolder.getInstance().postOnMainThread(new ContextHolder(baseActivity));
                } else if (text.equalsIgnoreCase(getString(R.string.Menu_Option_Action_Delete))) {

                    // Deletion waits for a confirm dialog; only onConfirm sends the delete.
                    OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            deleteGroup(groupEntry);
                        }
                    });
                } else if (text.equalsIgnoreCase(getString(R.string.Menu_Option_Action_EditInfo))) {
                    // The boolean selects edit-info (true) or change-photo (false) for the same
                    // group.
                    EventBusHolder.getInstance().postOnMainThread(new ContextAndGroup(baseActivity, groupEntry, true));
                } else if (text.equalsIgnoreCase(getString(R.string.Menu_Option_Action_ChangePhoto))) {
                    EventBusHolder.getInstance().postOnMainThread(new ContextAndGroup(baseActivity, groupEntry, false));
                } else if (text.equalsIgnoreCase(getString(R.string.Menu_Option_Action_ReportAsSpam))) {
                    ViewCounter.getInstance().reportSpam(groupEntry.id, "Group");
                }
            }
        });
    }

    /**
     * Picks the flow by role code: owner and blocked do nothing, joined and requested confirm and
     * then leave, invited chooses accept or reject, and any other code starts a fresh join.
     */
    private void onJoinClicked() {
        if (roleType == 5 || roleType == 3) {
            // owners and blocked users have no join action
        } else if (roleType == 1) {

            OptionMenus.showYesNoDialog(baseActivity, R.string.GroupFragment_LeaveOutGroup, new OptionMenus.ConfirmListener() {
                @Override
                public void onConfirm() {
                    leaveGroup();
                }
            });
        } else if (roleType == 2) {

            OptionMenus.showYesNoDialog(baseActivity, R.string.GroupFragment_CancelRequestGroup, new OptionMenus.ConfirmListener() {
                @Override
                public void onConfirm() {
                    leaveGroup();
                }
            });
        } else if (roleType == 4) {
            action = "accept";

            // Reject sends the same request as leaving, so it removes the pending relation.
            OptionMenus.showAcceptRejectDialog(baseActivity, R.string.GroupFragment_CancelRequestGroup, new OptionMenus.AcceptRejectListener() {
                @Override
                public void onAccept() {
                    acceptRequest();
                }

                @Override
                public void onReject() {
                    leaveGroup();
                }
            });
        } else {
            // The action set here is replaced in joinGroupWithRole by accept or request, depending
            // on whether the group is closed.
            action = "accept";

            loadUserRole();
        }
    }

    private void leaveGroup() {
        // Removes the current user from the group's users relation; joined and requested viewers
        // both go through this call.
        String gId = groupEntry.id;
        String userId = UserSession.getInstance().getUserId();

        leaveService.deleteRelated(gId, "users", userId, leaveCallback);
    }

    private void loadUserRole() {
        // Looks up the role whose name is user; the callback uses only the first result and joins
        // with its id.
        JSONObject filter = JsonUtils.singleEntryJson("user", "name");
        userService.findAllWithString(0, 1, null, filter, null, userRoleInAppCallback);
    }

    private void acceptRequest() {
        // Finds this user's invite record in this group by groupId and userId; the callback marks
        // the first match as joined.
        JSONObject filter = JsonUtils.singleEntryJson(groupEntry.id, "groupId");
        JsonUtils.putJson(filter, UserSession.getInstance().getUserId(), "userId");

        roleService.findAllWithString(0, 1, null, filter, null, userRoleInGroupCallback);
    }

    private void joinGroupAsUser(UserInvite userInvite) {
        // Updates the existing invite record, sending back its id and modified value, with status
        // joined and action accept.
        action = "accept";

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userInvite.userId);
        map.put("groupId", groupEntry.id);
        map.put("id", userInvite.id);
        map.put("status", "joined");
        map.put("action", action);
        map.put("modified", userInvite.modified);

        roleService.save(map, createRoleCallback);
    }

    /**
     * Creates a new membership with the looked-up role. An open group gives joined/accept and a
     * closed one requested/request. It reads groupEntry.isClosed, so groupEntry must be set.
     */
    private void joinGroupWithRole(String roleId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserSession.getInstance().getUserId());
        map.put("groupId", groupEntry != null ? groupEntry.id : groupId);
        map.put("roleId", roleId);

        String status = "joined";
        action = "accept";
        if (groupEntry.isClosed) {
            status = "requested";
            action = "request";
        }
        map.put("status", status);
        map.put("action", action);

        roleService.create(map, createRoleCallback);
    }

    /**
     * The parameter shadows the field; the delete uses only its id.
     */
    private void deleteGroup(GroupEntry groupEntry) {
        leaveService.deleteById(groupEntry.id, deleteCallback);
    }

    @Subscribe
    public void timelineUpdatedEvent(TimelineUpdatedEvent event) {
        reload();
    }

    @Subscribe
    public void groupUpdatedEvent(EmptyModelC event) {
        reload();
    }

    @Subscribe
    public void changedCommentCountEvent(CommentCountChangedEvent event) {
        if (adapter != null) {
            String changedObjectId = event.objectId;
            String changedObjectType = event.objectType;
            if (changedObjectType.equalsIgnoreCase("Post")) {
                PostEntry entry = ((TimelineListAdapter) adapter).findPostById(changedObjectId);
                if (entry != null && entry.id.equalsIgnoreCase(changedObjectId)) {
                    int count = entry.commentsCount;
                    count = count + (event.increased ? 1 : -1);
                    entry.commentsCount = count;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void changedLikeCountEvent(LikeCountChangedEvent event) {
        if (adapter != null) {
            String changedObjectId = event.objectId;
            String changedObjectType = event.objectType;
            if (changedObjectType.equalsIgnoreCase("Post")) {
                PostEntry entry = ((TimelineListAdapter) adapter).findPostById(changedObjectId);
                if (entry != null) {
                    updateLikeState(entry, event.liked, true);
                }
            }
        }
    }

    @Subscribe
    public void updatedPostActionEvent(PostUpdatedEvent event) {
        reload();
    }
}
