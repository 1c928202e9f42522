/*
 * Drives the group screens end to end under Robolectric against a backend reached through the
 * shared HTTP client. Each test creates its own groups through the create screen and acts through
 * fragments, adapters and bottom sheets. It then polls the server through the group, membership
 * and report APIs until the expected state shows up. setUp signs in the default user before it
 * builds the API clients, and signIn switches user partway through a test. Group names carry a
 * random UUID, so a lookup by name finds only the current test's group.
 */
package app.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.musyapp.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import orion.app.MainActivity;
import orion.app.ui.main.MainContainerFragment;
import orion.app.ui.main.MainFragment;
import orion.lib.core.AppContext;
import orion.lib.core.NavigationFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.user.model.UserEntry;
import orion.lib.services.user.model.UserInvite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.player.ui.Sheets.pickFromSheet;

/**
 * The group jobs through their screens against stubs/backend, signed in as user1 (demo).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Token passed when signing in as user2; signIn stores it with that user.
     */
    private static final String ADMIN_TOKEN = "adminToken000000000000000000000000000000000000000000000000000002";
    /**
     * Query client for groups, built in setUp after sign-in from the shared HTTP client.
     */
    private PostApi groups;
    /**
     * Client for membership records, which carry a groupId, a userId and a status such as
     * requested, invited or joined.
     */
    private PostApi members;
    /**
     * Set only by fanClubs. Helpers that read strings from main or its started intents need
     * fanClubs to have run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.client();
        // The application context is set before AppConfig and the image loader registry are
        // initialised, since both are handed the same application.
        AppContext.application = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ImageLoaderRegistry.init(RuntimeEnvironment.getApplication(), new DefaultImageLoaderFactory());
        // Sign in before the API factories fetch the HTTP client, so that requests from both
        // clients go out as user1.
        signIn("user1", "demoToken0000000000000000000000000000000000000000000000000000001");
        groups = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        members = new UserRoleInGroupsProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    /** Signs in userId with its token; the shared client sends it from the next request on. */
    private static void signIn(String userId, String token) {
        UserEntry user = new UserEntry();
        user.userId = userId;
        // The token is kept in the saved user's avatarUrl field; nothing else in signIn carries
        // it.
        user.avatarUrl = token;
        UserSession.getInstance().saveUser(user);
        // The returned client is discarded. The call is made after saveUser, so it runs with the
        // new user already in the session.
        AppConfig2.getInstance().getHttpClient();
    }

    /**
     * Hosts the given fragment class in SimpleFragmentActivity, passing the class through the
     * "frmtClzz" extra and the args as extras. setup() takes the activity through create, start
     * and resume, so the fragment's views exist when this returns.
     */
    private SimpleFragmentActivity open(Class<?> fragment, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        intent.putExtras(args);
        intent.putExtra("frmtClzz", fragment);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    /**
     * The one-element array is the hand-off between the callback and the test. A list on success
     * or a Throwable on error lands in slot 0, and Backend.result reads that slot.
     */
    private static ListCallback into(final Object[] result) {
        return new ListCallback() {
            public void onSuccess(List list) {
                result[0] = list;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };
    }

    /**
     * Asks for the first page of groups (offset 0, up to 10 rows) filtered by name. Unique UUID
     * names keep the match count at one.
     */
    private List<GroupEntry> groupsNamed(String name) throws Exception {
        Object[] result = new Object[1];
        groups.findAllWithString(0, 10, null, new JSONObject().put("name", name), null, into(result));
        return (List<GroupEntry>) Backend.result(result);
    }

    /**
     * Membership rows for one user in one group. An empty list means the user is not in the group;
     * callers read the status from get(0).
     */
    private List<UserInvite> membership(String groupId, String userId) throws Exception {
        Object[] result = new Object[1];
        members.findAllWithString(0, 10, null, new JSONObject().put("groupId", groupId).put("userId", userId), null,
                into(result));
        return (List<UserInvite>) Backend.result(result);
    }

    /** Creates a group through the create screen's save and returns it as the server lists it. */
    private GroupEntry createGroup(String name) throws Exception {
        return createGroup(name, false);
    }

    /**
     * Fills in a group entry, hands it to CreateGroupFragment and fires the Next menu item, which
     * saves it. The test then waits for the activity to finish, queries the group back by name and
     * insists on exactly one match. The returned entry therefore carries the id the server
     * assigned.
     */
    private GroupEntry createGroup(String name, boolean closed) throws Exception {
        GroupEntry entry = new GroupEntry();
        entry.isClosed = closed;
        entry.name = name;
        entry.description = "made by a test";
        entry.rootObjectId = "artist1";
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", entry);
        final SimpleFragmentActivity activity = open(CreateGroupFragment.class, args);
        ((CreateGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.CreateGroup_Next));
        // Backend.await polls the condition, and the activity finishing is the sign that the save
        // has completed.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        List<GroupEntry> found = groupsNamed(name);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void editingAGroupsNameInStepOneSavesIt() throws Exception {
        GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        String renamed = "Renamed group " + UUID.randomUUID();
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", group);
        // Step one of the editor opens on an existing group, so Next saves changes to it rather
        // than creating a new group.
        final SimpleFragmentActivity activity = open(CreateGroupStep1Fragment.class, args);
        ((EditText) activity.findViewById(R.id.messageBox)).setText(renamed);
        ((CreateGroupStep1Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.CreateGroup_Next));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // Matching the original id shows the rename updated the same group and did not add a
        // second one.
        assertEquals(group.id, groupsNamed(renamed).get(0).id);
    }

    @Test
    public void ownerApprovesARequestFromTheRequestedTab() throws Exception {
        GroupEntry group = createGroup("Closed test group " + UUID.randomUUID());
        // A pending request from user4 is inserted straight through the API, so the Requested tab
        // has a member to approve.
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("groupId", group.id);
        request.put("userId", "user4");
        request.put("status", "requested");
        final Object[] created = new Object[1];
        members.create(request, new ItemCallback() {
            public void onSuccess(Post post) {
                created[0] = post;
            }

            public void onError(Throwable error) {
                created[0] = error;
            }
        });
        // The request's outcome is read before the member list opens, so the first load can
        // include it.
        Backend.result(created);

        // As the group page opens it: the entry, its id and the tab.
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", group);
        args.putString("groupId", group.id);
        args.putString("filterType", "requested");
        SimpleFragmentActivity activity = open(MemberListFragment.class, args);
        final MemberListFragment fragment =
                (MemberListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        final ListView list = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's delayed first load
        // Poll until user4's row has loaded, since the list fills in asynchronously.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return findMember(list, "user4") != null;
            }
        });

        // onMemberMore opens that member's action sheet, and pickFromSheet chooses Approve by its
        // visible title.
        fragment.onMemberMore(findMember(list, "user4"));
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Approve));

        // The approval is checked on the server: user4's membership status must become joined.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "joined".equals(membership(group.id, "user4").get(0).status);
            }
        });
    }

    @Test
    public void invitingAPickedUserMakesThemInvited() throws Exception {
        final GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        Bundle args = new Bundle();
        args.putString("groupId", group.id);
        SimpleFragmentActivity activity = open(InviteMemberFragment.class, args);
        final ListView list = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The ListView wraps the InviteMemberAdapter in a HeaderViewListAdapter, so it is
        // unwrapped to read users.
        final InviteMemberAdapter adapter =
                (InviteMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The loop below stops one short of getCount(), so a count above 1 means at least
                // one user has loaded.
                return adapter.getCount() > 1;
            }
        });
        // Index of user4 among the adapter's items; if user4 appears more than once, the last
        // match wins. getItem(i) corresponds to view position i + 1 of the same adapter.
        int row = -1;
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            if ("user4".equals(adapter.getItem(i).id)) {
                row = i;
            }
        }
        // Clicking the row marks the user as picked for the Invite menu item.
        adapter.getView(row + 1, null, list).performClick(); // the row past the header row

        ((InviteMemberFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.GroupMember_Invite));
        // The isEmpty check guards get(0) while the invite is still on its way to the server.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<UserInvite> rows = membership(group.id, "user4");
                return !rows.isEmpty() && "invited".equals(rows.get(0).status);
            }
        });
    }

    @Test
    public void publicAndClosedTabsListOnlyTheirGroups() throws Exception {
        // One tag shared by both names ties the public and closed group to this run.
        String tag = UUID.randomUUID().toString();
        GroupEntry open = createGroup("Open test group " + tag, false);
        GroupEntry closed = createGroup("Closed test group " + tag, true);
        // The list lives in the top fragment of the navigation stack that GroupListHostFragment
        // manages.
        NavigationFragment host = (NavigationFragment) open(GroupListHostFragment.class, new Bundle())
                .getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) host.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);

        // showTab returns only once this run's group is listed, so the tab has reloaded before
        // every group's isClosed is checked. button2 is the public tab and button3 the closed one,
        // and each failure message names the group.
        for (GroupEntry group : showTab(list, R.id.button2, open.id)) {
            assertFalse(group.name, group.isClosed);
        }
        for (GroupEntry group : showTab(list, R.id.button3, closed.id)) {
            assertTrue(group.name, group.isClosed);
        }
    }

    @Test
    public void joiningAPublicGroupJoinsAndAClosedOneRequests() throws Exception {
        String tag = UUID.randomUUID().toString();
        final GroupEntry open = createGroup("Open test group " + tag, false);
        final GroupEntry closed = createGroup("Closed test group " + tag, true);
        // Both groups were created as user1. user2 is therefore neither owner nor member when it
        // taps join.
        signIn("user2", ADMIN_TOKEN);

        joinButton(openDetail(open)).performClick();
        joinButton(openDetail(closed)).performClick();

        // Wait for both rows before reading either status, because the two joins go out in turn
        // without waiting. A public group gives joined and a closed one gives requested.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return membership(open.id, "user2").size() == 1 && membership(closed.id, "user2").size() == 1;
            }
        });
        assertEquals("joined", membership(open.id, "user2").get(0).status);
        assertEquals("requested", membership(closed.id, "user2").get(0).status);
    }

    @Test
    public void leavingAGroupRemovesTheMember() throws Exception {
        final GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        signIn("user2", ADMIN_TOKEN);
        // A joined membership for user2 is seeded through the API, so the page opens with user2
        // already a member.
        Map<String, Object> member = new HashMap<String, Object>();
        member.put("groupId", group.id);
        member.put("userId", "user2");
        member.put("status", "joined");
        final Object[] created = new Object[1];
        members.create(member, new ItemCallback() {
            public void onSuccess(Post post) {
                created[0] = post;
            }

            public void onError(Throwable error) {
                created[0] = error;
            }
        });
        Backend.result(created);

        SimpleFragmentActivity activity = openDetail(group);
        final GroupOptionAdapter adapter = optionAdapter(activity);
        // The tap only leads to the Yes confirmation once the page shows user2 as joined, so the
        // test waits for roleType first.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.roleType == 1; // shown as joined
            }
        });
        joinButton(activity).performClick();
        // Confirms leaving. The server row is then expected to disappear entirely, not to change
        // status.
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Yes));

        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return membership(group.id, "user2").isEmpty();
            }
        });
    }

    @Test
    public void editingANameFromItsPageShowsTheNewNameThere() throws Exception {
        GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        final String renamed = "Renamed group " + UUID.randomUUID();
        // fanClubs sets main, which the edit step needs for the intent it starts.
        final GroupDetailFragment page = openFromList(fanClubs(), group);

        pickFromMore(page, R.string.Menu_Option_Action_EditInfo);
        // Robolectric records started activities instead of launching them, so the editor is built
        // by hand from the recorded intent.
        Intent edit = shadowOf(main).getNextStartedActivity();
        final SimpleFragmentActivity editor = Robolectric.buildActivity(SimpleFragmentActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.messageBox)).setText(renamed);
        ((CreateGroupStep1Fragment) editor.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.CreateGroup_Next));

        // The page itself must show the new name, which means it refreshed after the editor saved.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return renamed.contentEquals(profileText(page, R.id.TimelineListFragment_UserDisplayNameText));
            }
        });
    }

    @Test
    public void deletingAGroupFromItsPageShowsTheListWithoutIt() throws Exception {
        final GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        final NavigationFragment fanClubs = fanClubs();

        // Delete from the More sheet asks for confirmation, and the second sheet pick below
        // answers it.
        pickFromMore(openFromList(fanClubs, group), R.string.Menu_Option_Action_Delete);
        pickFromSheet(main.getString(R.string.Menu_Option_Action_Delete)); // the confirmation

        // Success means the stack popped back to the list and the list no longer holds the group.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return fanClubs.getTopFragment() instanceof GroupListFragment
                        && listed(fanClubs).findById(group.id) == null;
            }
        });
        // Deleting leaves only the group page; the main activity stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTapOnTheFanClubsSearchHeaderOpensNothing() throws Exception {
        GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        NavigationFragment fanClubs = fanClubs();
        ListView list = (ListView) fanClubs.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);
        // Called only for its wait, so the list has loaded before the header is tapped.
        positionOf(fanClubs, group.id);

        // Position 0 is the search header, and tapping it must not push a group page onto the
        // stack.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fanClubs.getTopFragment() instanceof GroupListFragment);
    }

    @Test
    public void reportingAGroupAsSpamFromTheListAndItsPageFilesReports() throws Exception {
        // The group is created by user2 so that user1 reports a group it does not own. The sign-in
        // then switches back.
        signIn("user2", ADMIN_TOKEN);
        final GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        signIn("user1", "demoToken0000000000000000000000000000000000000000000000000000001");
        NavigationFragment fanClubs = fanClubs();

        // One report is filed from the list row's More button and a second from the group page's
        // More sheet.
        moreButton(fanClubs, group.id).performClick();
        pickFromSheet(main.getString(R.string.Menu_Option_Action_ReportAsSpam));
        pickFromMore(openFromList(fanClubs, group), R.string.Menu_Option_Action_ReportAsSpam);

        // Both reports are from user1, so the filtered count reaches 2.
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return spamReportsOn(group.id) == 2;
            }
        });
    }

    @Test
    public void aGroupsPushOptionListsThatGroupsTargets() throws Exception {
        // Same user and token as setUp, but with isVerified set before the main screen is built.
        UserEntry premium = new UserEntry();
        premium.userId = "user1";
        premium.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        premium.isVerified = true;
        UserSession.getInstance().saveUser(premium);
        NavigationFragment fanClubs = fanClubs();
        showTab((ListView) fanClubs.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView),
                R.id.button3, "group2"); // Closed: the seeded Night Owls Club

        moreButton(fanClubs, "group2").performClick();
        pickFromSheet(main.getString(R.string.Menu_Option_Action_Push));
        // The Push option starts a new activity on main, and it is built from that recorded
        // intent.
        SimpleFragmentActivity push = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The push menu item leads to ShareToGroupFragment on a navigation stack in the container,
        // where the targets list is read.
        shadowOf(push).clickMenuItem(R.id.ShareToTimeline_Menu_Push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the targets' delayed first load

        final NavigationFragment stack = (NavigationFragment) push.getSupportFragmentManager().findFragmentById(R.id.container);
        final ListView list = (ListView) stack.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);
        final PushTargetAdapter targets = (PushTargetAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return targets.getDataCount() > 0;
            }
        });
        assertTrue(stack.getTopFragment() instanceof ShareToGroupFragment);
        // Exactly one target is listed, and it is named after group2.
        assertEquals(1, targets.getDataCount());
        assertEquals("Night Owls Club members", targets.getItem(0).name);
    }

    /** The main screen on its Fan clubs tab, picked as the user does; returns the tab's stack. */
    private NavigationFragment fanClubs() {
        // Builds a new MainActivity on each call and keeps it in main. The first child of the
        // sliding tabs holds one view per tab, and the tab whose label reads "Fan clubs" is
        // clicked. After the delayed load, the fragments are unwrapped down to the tab's
        // navigation stack.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("Fan clubs".contentEquals(((TextView) strip.getChildAt(i)).getText())) {
                strip.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (NavigationFragment) ((MainContainerFragment) ((MainFragment) main.getCurrentFragment()).getTopFragment())
                .getCurrentFragment();
    }

    /**
     * Looked up afresh on every call because the stack's top fragment can change between polls.
     */
    private static GroupListAdapter listed(NavigationFragment fanClubs) {
        ListView list = (ListView) fanClubs.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);
        return (GroupListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The list position of the group once the Fan clubs list shows it (past the search header and the create row). */
    private static int positionOf(final NavigationFragment fanClubs, final String groupId) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return listed(fanClubs).findById(groupId) != null;
            }
        });
        // The list places a search header and a create row before the adapter's items, so adapter
        // position 0 becomes list position 2.
        return listed(fanClubs).getPosition(listed(fanClubs).findById(groupId)) + 2;
    }

    private static View moreButton(NavigationFragment fanClubs, String groupId) throws Exception {
        ListView list = (ListView) fanClubs.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);
        // getView builds a new row view for that position. Its More image opens the row's action
        // sheet on click.
        return list.getAdapter().getView(positionOf(fanClubs, groupId), null, list).findViewById(R.id.GroupItem_MoreImageView);
    }

    /**
     * Taps the public group in the Fan clubs list and waits until its page has loaded: the group,
     * and its one member (the owner) counted in the profile row.
     */
    private static GroupDetailFragment openFromList(NavigationFragment fanClubs, GroupEntry group) throws Exception {
        ListView list = (ListView) fanClubs.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);
        int position = positionOf(fanClubs, group.id);
        // The position is passed as both position and id, and no row view is given.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the page's delayed first load
        final GroupDetailFragment page = (GroupDetailFragment) fanClubs.getTopFragment();
        // The expected status text uses the public label and a member count of 1. Waiting for it
        // shows the members have loaded, not just the header.
        final String counted = page.getString(R.string.GroupFragment_FC_Status_Format,
                page.getString(R.string.GroupFragment_Public_FC), 1);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return pageAdapter(page).headerReady && counted.contentEquals(profileText(page, R.id.TimelineListFragment_MainStatusText));
            }
        });
        return page;
    }

    /** The text of this view of the group page's profile row (the row past the header). */
    private static CharSequence profileText(GroupDetailFragment page, int id) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListViewFragment_ListView);
        // getView builds a new profile row on each call, so every poll reads the adapter's current
        // data.
        return ((TextView) pageAdapter(page).getView(1, null, list).findViewById(id)).getText();
    }

    private static GroupOptionAdapter pageAdapter(GroupDetailFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListViewFragment_ListView);
        return (GroupOptionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the page's More button and picks the entry titled by title. */
    private static void pickFromMore(GroupDetailFragment page, int title) {
        ListView list = (ListView) page.getView().findViewById(R.id.ListViewFragment_ListView);
        // Position 2 is the option row that holds the More button.
        pageAdapter(page).getView(2, null, list).findViewById(R.id.optionGroupMore).performClick();
        pickFromSheet(page.getString(title));
    }

    private int spamReportsOn(String groupId) throws Exception {
        Object[] result = new Object[1];
        // objectId is matched as the group id with a leading underscore, and only user1's spam
        // reports are counted.
        new ReportsRequestFactory(AppConfig2.getInstance().getHttpClient()).getApi().findAllWithString(0, 0, null,
                new JSONObject().put("objectId", "_" + groupId).put("reportType", "spam").put("userId", "user1"), null,
                into(result));
        return ((List) Backend.result(result)).size();
    }

    /** Taps the filter tab and returns the groups it lists once markerId shows among them. */
    private static List<GroupEntry> showTab(ListView list, int tab, final String markerId) throws Exception {
        // The search header is built at list position 0, and clicking its tab button changes the
        // filter on the shared adapter.
        list.getAdapter().getView(0, null, list).findViewById(tab).performClick(); // the search header
        final GroupListAdapter adapter = (GroupListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.findById(markerId) != null;
            }
        });
        // Read only after the marker shows, so the items belong to the newly picked tab.
        return adapter.getAllItems();
    }

    /** Opens the group page as the group list does, and waits until it has loaded the group. */
    private SimpleFragmentActivity openDetail(GroupEntry group) throws Exception {
        Bundle args = new Bundle();
        // The group entry and a title, the same arguments the list passes when it opens a page.
        args.putParcelable("groupEntry", group);
        args.putString("title", group.name);
        SimpleFragmentActivity activity = open(GroupDetailFragment.class, args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's delayed first load
        final GroupOptionAdapter adapter = optionAdapter(activity);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.headerReady;
            }
        });
        return activity;
    }

    private static GroupOptionAdapter optionAdapter(SimpleFragmentActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        return (GroupOptionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The join button of the option row (the row past the header and the profile rows). */
    private static View joinButton(SimpleFragmentActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.ListViewFragment_ListView);
        // The option row is built at position 2, where optionJoin sits.
        return optionAdapter(activity).getView(2, null, list).findViewById(R.id.optionJoin);
    }

    /** The member row of userId; the adapter counts one add-member row past its items. */
    private static UserInvite findMember(ListView list, String userId) {
        MemberListAdapter adapter = (MemberListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The last position is the add-member row and is skipped, and any item that is not a
        // UserInvite is passed over. Returns null until the user's row has loaded.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof UserInvite && userId.equals(((UserInvite) item).userId)) {
                return (UserInvite) item;
            }
        }
        return null;
    }
}
