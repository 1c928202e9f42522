package app.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.musyapp.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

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
@Config(application = android.app.Application.class)
public class GroupsTest {
    private static final String ADMIN_TOKEN = "adminToken000000000000000000000000000000000000000000000000000002";
    private PostApi groups;
    private PostApi members;

    @Before
    public void setUp() throws Exception {
        Backend.client();
        AppContext.application = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ImageLoaderRegistry.init(RuntimeEnvironment.getApplication(), new DefaultImageLoaderFactory());
        signIn("user1", "demoToken0000000000000000000000000000000000000000000000000000001");
        groups = new GroupApiFactory(AppConfig2.getInstance().getHttpClient()).getApi();
        members = new UserRoleInGroupsProviderFactory(AppConfig2.getInstance().getHttpClient()).getApi();
    }

    /** Signs in userId with its token; the shared client sends it from the next request on. */
    private static void signIn(String userId, String token) {
        UserEntry user = new UserEntry();
        user.userId = userId;
        user.avatarUrl = token;
        UserSession.getInstance().saveUser(user);
        AppConfig2.getInstance().getHttpClient();
    }

    private SimpleFragmentActivity open(Class<?> fragment, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class);
        intent.putExtras(args);
        intent.putExtra("frmtClzz", fragment);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
    }

    private static Object await(final Object[] result) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        if (result[0] instanceof Throwable) {
            throw new AssertionError(result[0]);
        }
        return result[0];
    }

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

    private List<GroupEntry> groupsNamed(String name) throws Exception {
        Object[] result = new Object[1];
        groups.findAllWithString(0, 10, null, new JSONObject().put("name", name), null, into(result));
        return (List<GroupEntry>) await(result);
    }

    private List<UserInvite> membership(String groupId, String userId) throws Exception {
        Object[] result = new Object[1];
        members.findAllWithString(0, 10, null, new JSONObject().put("groupId", groupId).put("userId", userId), null,
                into(result));
        return (List<UserInvite>) await(result);
    }

    /** Creates a group through the create screen's save and returns it as the server lists it. */
    private GroupEntry createGroup(String name) throws Exception {
        return createGroup(name, false);
    }

    private GroupEntry createGroup(String name, boolean closed) throws Exception {
        GroupEntry entry = new GroupEntry();
        entry.isPublic = closed; // the app keeps "closed" under this name
        entry.name = name;
        entry.description = "made by a test";
        entry.rootObjectId = "artist1";
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", entry);
        final SimpleFragmentActivity activity = open(CreateGroupFragment.class, args);
        ((CreateGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.CreateGroup_Next));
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
        final SimpleFragmentActivity activity = open(CreateGroupStep1Fragment.class, args);
        ((EditText) activity.findViewById(R.id.messageBox)).setText(renamed);
        ((CreateGroupStep1Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.CreateGroup_Next));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        assertEquals(group.id, groupsNamed(renamed).get(0).id);
    }

    @Test
    public void ownerApprovesARequestFromTheRequestedTab() throws Exception {
        GroupEntry group = createGroup("Closed test group " + UUID.randomUUID());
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
        await(created);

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
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return findMember(list, "user4") != null;
            }
        });

        fragment.onMemberMore(findMember(list, "user4"));
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Approve));

        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "joined".equals(membership(group.id, "user4").get(0).inviteNote);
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
        final InviteMemberAdapter adapter =
                (InviteMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() > 1;
            }
        });
        int row = -1;
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            if ("user4".equals(adapter.getItem(i).id)) {
                row = i;
            }
        }
        adapter.getView(row + 1, null, list).performClick(); // the row past the header row

        ((InviteMemberFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .handleOptionsItem(new RoboMenuItem(R.id.GroupMember_Invite));
        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<UserInvite> rows = membership(group.id, "user4");
                return !rows.isEmpty() && "invited".equals(rows.get(0).inviteNote);
            }
        });
    }

    @Test
    public void publicAndClosedTabsListOnlyTheirGroups() throws Exception {
        String tag = UUID.randomUUID().toString();
        GroupEntry open = createGroup("Open test group " + tag, false);
        GroupEntry closed = createGroup("Closed test group " + tag, true);
        NavigationFragment host = (NavigationFragment) open(GroupListHostFragment.class, new Bundle())
                .getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) host.getTopFragment().getView().findViewById(R.id.ListViewFragment_ListView);

        for (GroupEntry group : showTab(list, R.id.button2, open.id)) {
            assertFalse(group.name, group.isPublic); // the app keeps "closed" under this name
        }
        for (GroupEntry group : showTab(list, R.id.button3, closed.id)) {
            assertTrue(group.name, group.isPublic);
        }
    }

    @Test
    public void joiningAPublicGroupJoinsAndAClosedOneRequests() throws Exception {
        String tag = UUID.randomUUID().toString();
        final GroupEntry open = createGroup("Open test group " + tag, false);
        final GroupEntry closed = createGroup("Closed test group " + tag, true);
        signIn("user2", ADMIN_TOKEN);

        joinButton(openDetail(open)).performClick();
        joinButton(openDetail(closed)).performClick();

        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return membership(open.id, "user2").size() == 1 && membership(closed.id, "user2").size() == 1;
            }
        });
        assertEquals("joined", membership(open.id, "user2").get(0).inviteNote);
        assertEquals("requested", membership(closed.id, "user2").get(0).inviteNote);
    }

    @Test
    public void leavingAGroupRemovesTheMember() throws Exception {
        final GroupEntry group = createGroup("Test group " + UUID.randomUUID());
        signIn("user2", ADMIN_TOKEN);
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
        await(created);

        SimpleFragmentActivity activity = openDetail(group);
        final GroupOptionAdapter adapter = optionAdapter(activity);
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.roleType == 1; // shown as joined
            }
        });
        joinButton(activity).performClick();
        pickFromSheet(activity.getString(R.string.Menu_Option_Action_Yes));

        Backend.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return membership(group.id, "user2").isEmpty();
            }
        });
    }

    /** Taps the filter tab and returns the groups it lists once markerId shows among them. */
    private static List<GroupEntry> showTab(ListView list, int tab, final String markerId) throws Exception {
        list.getAdapter().getView(0, null, list).findViewById(tab).performClick(); // the search header
        final GroupListAdapter adapter = (GroupListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.findById(markerId) != null;
            }
        });
        return adapter.getAllItems();
    }

    /** Opens the group page as the group list does, and waits until it has loaded the group. */
    private SimpleFragmentActivity openDetail(GroupEntry group) throws Exception {
        Bundle args = new Bundle();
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
        return optionAdapter(activity).getView(2, null, list).findViewById(R.id.optionJoin);
    }

    /** The member row of userId; the adapter counts one add-member row past its items. */
    private static UserInvite findMember(ListView list, String userId) {
        MemberListAdapter adapter = (MemberListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            Object item = adapter.getItem(i);
            if (item instanceof UserInvite && userId.equals(((UserInvite) item).userId)) {
                return (UserInvite) item;
            }
        }
        return null;
    }
}
