/*
 * Hosts the main screen: the main fragment, an optional left drawer, and the video and music
 * player panels. It listens on the shared event bus for push actions, playback requests and
 * navigation requests. Each navigation event becomes a Bundle of arguments for openScreen, which
 * starts SimpleFragmentActivity naming the fragment class to show. The access-log check runs at
 * creation; on every later start the config, role and access-log requests run again, each behind a
 * flag so that only one request of each kind is pending at a time. The activity registers on the
 * bus in onCreate and unregisters in onDestroy.
 */
package orion.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.github.pedrovgs.DraggablePanel;
import com.musyapp.R;
import com.startapp.android.publish.StartAppSDK;

import app.player.ui.AboutFragment;
import app.player.ui.AccessLogStatus;
import app.player.ui.AlbumDetailFragment;
import app.player.ui.AppConfig;
import app.player.ui.AppEntry;
import app.player.ui.CollectionUtils;
import app.player.ui.CommentComposer;
import app.player.ui.CommentListHostFragment;
import app.player.ui.ContextAndAlbum;
import app.player.ui.ContextAndGroup;
import app.player.ui.ContextAndItems;
import app.player.ui.ContextAndName;
import app.player.ui.ContextAndParams;
import app.player.ui.ContextAndPost;
import app.player.ui.ContextHolder;
import app.player.ui.ContextKeyValue;
import app.player.ui.ContextLabelUrl;
import app.player.ui.ContextObjectFlag;
import app.player.ui.ContextObjectTag;
import app.player.ui.ContextPair;
import app.player.ui.CreateGroupFragment;
import app.player.ui.CreateGroupRouterFragment;
import app.player.ui.CreateGroupStep1Fragment;
import app.player.ui.CreatePlaylistFragment;
import app.player.ui.EditPostFragment;
import app.player.ui.EventBusHolder;
import app.player.ui.Logger;
import app.player.ui.MoreListFragment;
import app.player.ui.MusicVideoPlayer;
import app.player.ui.OptionMenus;
import app.player.ui.PlayMusicVideosEvent;
import app.player.ui.PlayerPanelManager;
import app.player.ui.PlaySongsEvent;
import app.player.ui.SearchActivity;
import app.player.ui.SelectGroupHostFragment;
import app.player.ui.SettingsHolder;
import app.player.ui.ShareContainerFragment;
import app.player.ui.ShareGroupAction;
import app.player.ui.ShareRouterFragment;
import app.player.ui.ShareToTimelineFragment2;
import app.player.ui.SongConverter;
import com.squareup.otto.Subscribe;
import app.player.ui.TimelineHostFragment;
import app.player.ui.TrackInfo;
import app.player.ui.UpdateDialogManager;
import app.player.ui.UserSession;
import app.player.ui.UserSettings;
import app.player.ui.WebBrowserFragment;

import java.util.ArrayList;

import orion.app.pushnotification.GcmManager;
import orion.app.pushnotification.InvalidTokenEvent;
import orion.app.pushnotification.PushActionEvent;
import orion.app.pushnotification.PushNavigator;
import orion.app.pushnotification.ResponseEvent;
import orion.app.ui.intro.AppIntroActivity;
import orion.app.ui.login.userblocking.UserBlockingActivity;
import orion.app.ui.main.MainFragment;
import orion.app.ui.main.MainPlayerFragmentActivity;
import orion.app.ui.photo.PhotoAlbumViewActivity;
import orion.lib.core.AppContext;
import orion.lib.core.BaseFragment;
import orion.lib.core.SimpleFragmentActivity;
import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.musicplayercore.PlaybackController;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.photo.model.PhotoEntry;
import orion.lib.services.song.model.SongEntry;

public class MainActivity extends MainPlayerFragmentActivity  {

    /**
     * Set only for the BongDaLayout1 layout, where it fills the left drawer.
     */
    private BaseFragment leftMenuFragment;
    /**
     * Stays null unless the layout is BongDaLayout1, so toggleLeftMenu does nothing in other
     * layouts.
     */
    private DrawerLayout drawerLayout;
    /**
     * Set in onCreate so that the onStart right after creation skips refreshOnStart, since
     * onCreate has just run the checks; later starts then refresh.
     */
    private boolean skipNextRefresh;
    /**
     * Created on the first intent and reused for those that arrive later through onNewIntent.
     */
    private PushNavigator pushHandler;
    /**
     * This flag and the next two are set before a request and cleared in its callback, so a call
     * made while a request is pending returns at once. If a callback never arrives, the flag stays
     * set and later calls are skipped.
     */
    private boolean profileLoading;
    private boolean configLoading;
    private boolean subscriptionChecking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, as Android requires it before any view is
        // inflated.
        setTheme(R.style.AppTheme);
        AppContext.currentActivity = this;
        beforeCreate();

        // StartApp is initialized only when an app id is configured; TextUtils.isEmpty treats both
        // null and "" as absent.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getStartAppAppId())) {
            StartAppSDK.init(this, AppConfig.getInstance().getStartAppAppId(), true);
        }

        super.onCreate(savedInstanceState);
        skipNextRefresh = true;

        setupFragments();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseFragment f = getCurrentFragment();
                // The current fragment gets the navigation tap first; only when it does not
                // consume it does the activity navigate and toggle the drawer.
                if(f == null || !f.onBackPressed()) {
                    onNavigationPressed();
                    toggleLeftMenu();
                }
            }
        });
        toolbar.setNavigationIcon(navIconProvider.getNavigationIcon());

        GcmManager.getInstance().init(MainActivity.this, getResources().getString(R.string.google_app_id_key));

        // Handles the intent that started the activity; later ones come through onNewIntent.
        handleIntent(getIntent());

        // Both branches check the account status; only layouts other than MusyApp also load the
        // user settings.
        if(!AppConfig.getInstance().isMusyAppLayout()) {
            checkAccountStatus();
            UserSettings.getInstance().loadSettings();
        } else {
            checkAccountStatus();
        }

        EventBusHolder.getInstance().register(this);

        initDraggablePanels();

        afterCreate();
    }

    protected void setupFragments() {
        mainFragment = new MainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mainFragment).commit();

        // Only the BongDaLayout1 layout gets a drawer. It is locked closed, so a swipe cannot open
        // it, but openDrawer from toggleLeftMenu still can.
        if(AppConfig.getInstance().getLayoutId().equalsIgnoreCase("BongDaLayout1")) {
            leftMenuFragment = new MoreListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.left_menu_drawer, leftMenuFragment).commit();
            drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling subscriber methods on a destroyed activity.
        EventBusHolder.getInstance().unregister(this);
        PlayerPanelManager.getInstance().resetNowPlaying();
    }

    @Override
    public boolean ensureActionBar() {
        BaseFragment frgm = getCurrentFragment();
        // False when there is no fragment; otherwise the fragment decides.
        return frgm != null && frgm.ensureActionBar();
    }

    @Override
    public BaseFragment getCurrentFragment() {
        // Always the main fragment, so back presses, menu preparation, options items and the
        // action bar all go to it.
        return mainFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if(pushHandler == null) pushHandler = new PushNavigator(this);
        pushHandler.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so the Facebook SDK sees when the app is in the
        // foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For example, after creation onStart finds the flag true and clears it; after a stop and
        // restart it finds false and refreshes.
        if(!skipNextRefresh) {
            refreshOnStart();
        } else {
            skipNextRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cleanup();
    }

    @Override
    protected boolean handleBackPressed() {
        boolean didBack;
        // Order matters: a keep-playing state only refreshes the now-playing view, an open panel
        // collapses, and only otherwise does the default back run. The result is true when handled
        // here.
        if(PlayerPanelManager.getInstance().isKeepPlaying()) {
            PlayerPanelManager.getInstance().refreshNowPlaying();
            didBack = true;
        } else if(PlayerPanelManager.getInstance().isPanelOpen()) {
            PlayerPanelManager.getInstance().collapsePanels();
            didBack = true;
        } else {
            didBack = super.handleBackPressed();
        }
        return didBack;
    }

    private void refreshOnStart() {
        // Layouts other than MusyApp refresh config, role and account status; the MusyApp layout
        // only re-requests the config.
        if(!AppConfig.getInstance().isMusyAppLayout()) {
            loadProfile();
            loadConfig();
            checkAccountStatus();
        } else {
            loadProfile();
        }
    }

    private void cleanup() {
    }

    private void loadProfile() {
        if(profileLoading) return;
        profileLoading = true;
        AppConfig.getInstance().requestConfig(new AppConfig.ConfigCallback() {
            @Override
            public void onConfigResult(boolean result, AppEntry data, Throwable error) {
                // The flag is cleared whatever the result or error, so a failed request is retried
                // on the next start.
                profileLoading = false;
            }
        });
    }

    private void loadConfig() {
        if(configLoading) return;
        configLoading = true;

        UserSession.getInstance().checkUserRole(new UserSession.RoleCheckCallback() {
            @Override
            public void onResult(boolean result, Throwable error) {
                configLoading = false;
            }
        });
    }

    private void checkAccountStatus() {
        if(subscriptionChecking) return;
        subscriptionChecking = true;
        AppConfig.getInstance().requestAccessLogUpdate(new AppConfig.AccessLogCallback() {
            @Override
            public void onAccessLogResult(AccessLogStatus status, Throwable error) {
                subscriptionChecking = false;
                // A null status, as on an error, shows nothing. downloadRequired wins over
                // everything else. Otherwise, shouldUpdate with updateRequired shows the upgrade
                // prompt, and shouldUpdate alone shows the should-update box; for example, flags
                // false/true/false lead to showAdPrompt.
                if(status != null) {
                    if(status.downloadRequired) {
                        showRenewPrompt();
                    } else if(status.shouldUpdate) {
                        if(status.updateRequired) {
                            showUpgradePrompt();
                        } else {
                            showAdPrompt();
                        }
                    }
                }
            }
        });
    }

    @Subscribe
    public void gcmSystemNotificationActionEvent(PushActionEvent e) {
        // Push types map as follows: 1 should-update box, 2 update-required box, 3
        // download-required box, 4 dismiss dialogs, 5 replace roles with the payload, 8 block
        // screen. Any other type is ignored.
        if(e.type == 1) {
            showAdPrompt();
        } else if(e.type == 2) {
            showUpgradePrompt();
        } else if(e.type == 3) {
            showRenewPrompt();
        } else if(e.type == 5) {
            String role = e.payload;
            UserSession.getInstance().updateRoles(role);
        } else if(e.type == 4) {
            showRatePrompt();
        } else if(e.type == 8) {
            // Show block user screen
            Intent intent = new Intent(this, UserBlockingActivity.class);
            // CLEAR_TASK with NEW_TASK leaves the blocking screen alone in a new task, so back
            // cannot return here; finish also ends this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe
    public void gcmUpdateNotificationActionEvent(ResponseEvent e) {
        // Any response event reloads the content shown; the event's fields are not read.
        reloadContent();
    }

    @Subscribe
    public void gcmInvalidTokenActionEvent(InvalidTokenEvent e) {
        // Drops the token that the event reports as invalid.
        GcmManager.getInstance().removeToken(e.token);
    }

    private void showAdPrompt() {
        // The dialog is posted to the UI thread whatever thread the callback or bus event arrives
        // on; runOnUiThread runs it at once when already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().showShouldUpdateBox(MainActivity.this);
            }
        });
    }

    private void showUpgradePrompt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().showUpdateRequiredBox(MainActivity.this);
            }
        });
    }

    private void showRenewPrompt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDialogManager.getInstance().showDownloadRequiredBox(MainActivity.this);
            }
        });
    }

    private void showRatePrompt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes any open update dialogs rather than showing one.
                UpdateDialogManager.getInstance().dismissDialogs();
            }
        });
    }

    @Override
    public void toggleLeftMenu() {
        if(drawerLayout != null) {
            if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    private void initDraggablePanels() {
        DraggablePanel videoDraggablePanel = (DraggablePanel)findViewById(R.id.video_draggable_panel);
        DraggablePanel musicDraggablePanel = (DraggablePanel)findViewById(R.id.music_draggable_panel);
        // Hands both panels and the fragment manager to the PlayerPanelManager singleton, which
        // the playback and back handlers then use through getInstance.
        PlayerPanelManager.init(this, videoDraggablePanel, musicDraggablePanel, getSupportFragmentManager());
    }

    @Subscribe
    public void audioPlaybackServiceStopEvent(SettingsHolder e) {
        PlayerPanelManager.getInstance().hideFullPanel();
    }

    @Subscribe
    public void openVideoPlayerActivityEvent(PlayMusicVideosEvent e) {
        // playList reports whether an ad hint should show, and the mini panel is opened with that
        // answer.
        boolean bShouldShowAdHint = MusicVideoPlayer.instance.playList(e.videos, e.startIndex);
        PlayerPanelManager.getInstance().showMiniPanel(bShouldShowAdHint);
    }

    @Subscribe
    public void openMusicPlayerActivityEvent(PlaySongsEvent e) {
        // An empty list only opens the full panel, leaving the player's playlist as it was.
        if(CollectionUtils.isEmpty(e.songs)) {
            PlayerPanelManager.getInstance().showFullPanel(false);
            return;
        }

        ArrayList<TrackInfo> songs = new ArrayList<TrackInfo>();
        // SongEntry items are converted and TrackInfo items kept. Any other type logs and abandons
        // the whole request, with neither the player nor the panel touched.
        for(int i = 0; i < e.songs.size(); i++) {
            Object songObject = e.songs.get(i);
            if(songObject instanceof SongEntry) {
                TrackInfo convertedSong = SongConverter.toSongDetails((SongEntry) songObject);
                songs.add(convertedSong);
            } else if(songObject instanceof TrackInfo) {
                songs.add((TrackInfo) songObject);
            } else {
                Logger.log("Only support SongEntry type in Song module");
                return;
            }
        }
        ArrayList<TrackInfo> playList = new ArrayList<TrackInfo>();
        // Songs before startIndex are dropped, so the chosen song becomes index 0. For example, 5
        // songs with startIndex 2 give a playlist of songs 2 to 4, and playAt(0) starts song 2.
        // startIndex must lie in 0..size, or subList throws.
        playList.addAll(songs.subList(e.startIndex, songs.size()));
        MusicPlayer.getInstance().setPlaylist(playList);
        MusicPlayer.getInstance().playContext = e.playContext;
        // The same trimmed list is both the playlist and the original playlist.
        MusicPlayer.getInstance().setOriginalPlaylist(playList);
        PlaybackController controller = MusicPlayer.getInstance().getPlaybackController();
        // Without a controller, the playlist is set but nothing starts, and the panel still opens.
        if(controller != null) {
            controller.playAt(0, true);
        }
        PlayerPanelManager.getInstance().showFullPanel(false);
    }

    /**
     * The action bar's search opens the search screen, which finishes once a result is opened;
     * About opens the app's facts and Log out, once confirmed, signs out back to the intro. The
     * screen on top prepares the menu and takes its items first, as in SimpleFragmentActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, R.id.SearchActivity_Menu_Search, Menu.NONE, R.string.MainTabFragment_Search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.menu_about, Menu.NONE, R.string.UserFragment_About);
        menu.add(Menu.NONE, R.id.menu_logout, Menu.NONE, R.string.Menu_Option_Action_Logout);
        // Returning true makes the menu display.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getCurrentFragment().prepareMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.SearchActivity_Menu_Search) {
            openScreen(SearchActivity.class, null);
            return true;
        }
        if(item.getItemId() == R.id.menu_about) {
            openScreen(AboutFragment.class, null);
            return true;
        }
        if(item.getItemId() == R.id.menu_logout) {
            OptionMenus.showLogoutDialog(this, new OptionMenus.ConfirmListener() {
                @Override
                public void onConfirm() {
                    UserSession.getInstance().logout();
                    Intent intent = new Intent(MainActivity.this, AppIntroActivity.class);
                    // Logout runs before the intro starts. CLEAR_TOP with NEW_TASK and finish take
                    // this screen off the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            return true;
        }
        // Items not handled above go to the main fragment first, and then to the default handling.
        return getCurrentFragment().handleOptionsItem(item) || super.onOptionsItemSelected(item);
    }

    // ----------------------------------------------------------[Routes]--
    // Screens the app asks for by event; each opens in its own fragment activity.

    private void openScreen(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(this, SimpleFragmentActivity.class);
        // The Class travels as a Serializable extra. The args are merged into the same extras
        // afterwards, so an args key named frmtClzz would replace it.
        intent.putExtra("frmtClzz", fragmentClass);
        if(args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    @Subscribe
    public void openLinkEvent(ContextKeyValue e) {
        Bundle args = new Bundle();
        // The pair's key is the url and its value the page title.
        args.putString("url", e.key);
        args.putString("title", e.value);
        openScreen(WebBrowserFragment.class, args);
    }

    @Subscribe
    public void openPhotosEvent(ContextAndItems e) {
        ArrayList<PhotoEntry> photos = new ArrayList<PhotoEntry>();
        // Items that are not PhotoEntry are skipped; count goes through unchanged as currentIndex.
        for(Object item : e.items) {
            if(item instanceof PhotoEntry) {
                photos.add((PhotoEntry) item);
            }
        }
        Intent intent = new Intent(this, PhotoAlbumViewActivity.class);
        intent.putParcelableArrayListExtra("PhotoViewerActivity", photos);
        intent.putExtra("currentIndex", e.count);
        startActivity(intent);
    }

    @Subscribe
    public void openCommentsEvent(CommentComposer e) {
        Bundle args = new Bundle();
        args.putString("extraModelId", e.objectId);
        args.putString("extraModelType", e.objectType);
        // The compose flag makes the comment screen force the keyboard open.
        args.putBoolean("extraForceShowKeyboard", e.compose);
        openScreen(CommentListHostFragment.class, args);
    }

    @Subscribe
    public void editPostEvent(ContextAndPost e) {
        Bundle args = new Bundle();
        args.putParcelable("baseEntry", e.post);
        openScreen(EditPostFragment.class, args);
    }

    @Subscribe
    public void addToPlaylistEvent(ContextAndParams e) {
        Bundle args = new Bundle();
        // params must be Parcelable, or the cast throws ClassCastException.
        args.putParcelable("baseEntry", (Parcelable) e.params);
        openScreen(CreatePlaylistFragment.class, args);
    }

    @Subscribe
    public void createGroupEvent(ContextHolder e) {
        openScreen(CreateGroupRouterFragment.class, null);
    }

    /**
     * The owner edits the group's info; otherwise its photo.
     */
    @Subscribe
    public void editGroupEvent(ContextAndGroup e) {
        Bundle args = new Bundle();
        args.putParcelable("groupEntry", e.group);
        openScreen(e.isOwner ? CreateGroupStep1Fragment.class : CreateGroupFragment.class, args);
    }

    /**
     * The label is the artist's id and the url its name.
     */
    @Subscribe
    public void openArtistEvent(ContextLabelUrl e) {
        Bundle args = new Bundle();
        args.putString("toObjectId", e.label);
        // The flag marks this timeline as an artist's; openProfileEvent sends only the id.
        args.putBoolean("isTimelineOfArtistDetail", true);
        args.putString("title", e.url);
        openScreen(TimelineHostFragment.class, args);
    }

    @Subscribe
    public void openProfileEvent(ContextAndName e) {
        Bundle args = new Bundle();
        // The name goes under toObjectId, with no title or artist flag.
        args.putString("toObjectId", e.name);
        openScreen(TimelineHostFragment.class, args);
    }

    @Subscribe
    public void openAlbumEvent(ContextAndAlbum e) {
        Bundle args = new Bundle();
        args.putParcelable("mAlbum", e.album);
        openScreen(AlbumDetailFragment.class, args);
    }

    /**
     * A new post in the given group, sharing the first entry if there is one.
     */
    @Subscribe
    public void shareToGroupEvent(ContextPair e) {
        Bundle args = new Bundle();
        // Both parts must be Parcelable, or the casts throw ClassCastException.
        args.putParcelable("sharableModel", (Parcelable) e.first);
        args.putParcelable("groupEntry", (Parcelable) e.second);
        openScreen(ShareToTimelineFragment2.class, args);
    }

    /**
     * Shares to a timeline, or with the flag to a group picked first.
     */
    @Subscribe
    public void shareEvent(ContextObjectFlag e) {
        Bundle args = new Bundle();
        args.putParcelable("sharableModel", (Parcelable) e.payload);
        openScreen(e.isEnabled ? SelectGroupHostFragment.class : ShareRouterFragment.class, args);
    }

    @Subscribe
    public void sharePushEvent(ContextObjectTag e) {
        Bundle args = new Bundle();
        args.putParcelable("sharableModel", (Parcelable) e.payload);
        args.putString("sharableMessage", e.tag);
        // The group's id is added only when the payload is a GroupEntry.
        if (e.payload instanceof GroupEntry) {
            args.putString("groupId", ((GroupEntry) e.payload).id);
        }
        openScreen(ShareContainerFragment.class, args);
    }

    /**
     * A new post on the timeline the request came from (the artist's id).
     */
    @Subscribe
    public void composePostEvent(ShareGroupAction e) {
        Bundle args = new Bundle();
        // The event's groupId is sent under artistId, and no sharableModel is given.
        args.putString("artistId", e.groupId);
        openScreen(ShareToTimelineFragment2.class, args);
    }
}
