/*
 * Defines the shared activity shell for the main screen and sends every query about the current
 * screen to mainFragment, which subclasses assign. Back handling, the left menu and navigation
 * clicks are hooks that do nothing here, so their behaviour comes entirely from subclasses.
 */
package orion.app.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.musyapp.R;

import app.player.ui.AdManager;

import orion.lib.core.BaseActivity;
import orion.lib.core.BaseFragment;
import orion.lib.core.NavigationFragment;
import orion.lib.core.widget.ToolbarMenuDrawable;

/**
 * Activity base of the main screen: a toolbar and the ad banner over the main fragment's
 * container, a left menu drawer and the two player panels (video and music) above the content.
 * Back goes to handleBackPressed first; subclasses fill the hooks around onCreate.
 */
public abstract class MainPlayerFragmentActivity extends BaseActivity {

    protected BaseFragment mainFragment;

    /**
     * Gives the toolbar's navigation icon (the burger or arrow drawable).
     */
    protected ToolbarMenuDrawable navIconProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navIconProvider = menuDrawable;
        // AdManager gives no banner view until the apps config has put the banner on a network.
        View banner = AdManager.getInstance().getBannerView(this);
        // With no banner the container stays empty.
        if (banner != null) {
            ((ViewGroup) findViewById(R.id.ad_view_container)).addView(banner);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_player_activity;
    }

    protected void beforeCreate() {
    }

    protected void afterCreate() {
    }

    protected void onNavigationPressed() {
    }

    /**
     * Empty here, so toggleDrawer in MainContainerFragment and onNavigateUpFallback have no effect
     * unless a subclass overrides this.
     */
    public void toggleLeftMenu() {
    }

    /**
     * A pick in the left menu steps out of the menu first.
     */
    @Override
    public void onNavigateUpFallback() {
        toggleLeftMenu();
    }

    protected BaseFragment getCurrentFragment() {
        return mainFragment;
    }

    @Override
    protected BaseFragment getTopFragment() {
        return getCurrentFragment();
    }

    public boolean ensureActionBar() {
        // False while there is no main fragment.
        BaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.ensureActionBar();
    }

    /**
     * True when back was used up here, before the fragments and the default exit see it.
     */
    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    protected boolean isBackIntercepted() {
        // With the default false, back goes on to the fragments and the default exit.
        return handleBackPressed();
    }

    /**
     * Shows the current section's content again, fresh from the server.
     */
    public void reloadContent() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment instanceof NavigationFragment) {
            fragment = ((NavigationFragment) fragment).getTopFragment();
        }
        // isAdded skips a fragment that is not attached to the activity, so onShown never runs on
        // a detached screen.
        if (fragment != null && fragment.isAdded()) {
            fragment.onShown();
        }
    }

    public void hideBanner() {
        View banner = findViewById(R.id.ad_view_container);
        if (banner != null) {
            // GONE frees the banner's space in the layout; if the layout has no such container,
            // nothing happens.
            banner.setVisibility(View.GONE);
        }
    }
}
