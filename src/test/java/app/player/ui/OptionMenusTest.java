/*
 * Checks which titles the entry and comment bottom sheets list for a signed-in user. The test runs
 * under a plain Application, so setUp initialises AppConfig itself before building a bare
 * SimpleFragmentActivity. signIn stores a user whose isVerified flag decides the admin role, and
 * shownItems reads the newest dialog's menu titles in order. The download test first loads the app
 * config from the backend and waits for its callback, because the Download item depends on it.
 */
package app.player.ui;

import android.app.Activity;
import android.view.Menu;

import com.cocosw.bottomsheet.BottomSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orion.lib.core.SimpleFragmentActivity;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;

/**
 * The entry bottom sheet offers what the entry type and the user's role allow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptionMenusTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
    }

    private void signIn(boolean admin) {
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "token";
        // isVerified is the flag the menus treat as the admin role here.
        user.isVerified = admin;
        UserSession.getInstance().saveUser(user);
    }

    private List<String> shownItems() {
        // Each show call opens a new sheet, so the latest dialog is the one just shown.
        Menu menu = ((BottomSheet) ShadowDialog.getLatestDialog()).getMenu();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        return items;
    }

    @Test
    public void entryMenuFollowsRole() {
        signIn(false);
        OptionMenus.showEntryMenu(activity, new orion.lib.services.news.NewsEntry());
        // A regular user may report a broken link but cannot share or push.
        assertEquals(Arrays.asList("Comment", "Add to playlist", "Report broken link", "Cancel"), shownItems());

        signIn(true);
        OptionMenus.showEntryMenu(activity, new orion.lib.services.news.NewsEntry());
        // An admin gets Share and Push in place of the report item.
        assertEquals(Arrays.asList("Comment", "Add to playlist", "Share", "Push", "Cancel"), shownItems());
    }

    @Test
    public void downloadIsOfferedForSongsWhenTheAppAllowsIt() throws Exception {
        Backend.client();
        final boolean[] done = new boolean[1];
        // Fetches the app config from the backend; the callback sets done whatever the outcome, so
        // the wait also ends on failure.
        AppConfig.getInstance().requestConfig(new AppConfig.ConfigCallback() {
            public void onConfigResult(boolean success, AppEntry entry, Throwable error) {
                done[0] = true;
            }
        });
        Backend.await(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        signIn(false);
        OptionMenus.showEntryMenu(activity, new SongEntry());
        // With the config loaded, a song entry gains Download.
        assertEquals(Arrays.asList("Comment", "Add to playlist", "Download", "Report broken link", "Cancel"), shownItems());

        OptionMenus.showEntryMenu(activity, new orion.lib.services.news.NewsEntry());
        // A news entry still gets no Download.
        assertEquals(Arrays.asList("Comment", "Add to playlist", "Report broken link", "Cancel"), shownItems());
    }

    @Test
    public void commentMenuOffersEditOnlyToItsAuthor() {
        signIn(false);
        orion.lib.services.likecomment.model.CommentEntry comment = new orion.lib.services.likecomment.model.CommentEntry();
        comment.userId = "user1";
        OptionMenus.showCommentOptions(activity, comment, null);
        // The comment's author is offered Delete and Edit.
        assertEquals(Arrays.asList("Delete", "Edit", "Cancel"), shownItems());

        comment.userId = "user2";
        OptionMenus.showCommentOptions(activity, comment, null);
        // Another user's comment offers only Cancel.
        assertEquals(Arrays.asList("Cancel"), shownItems());
    }
}
