/*
 * Base for app activities. It sets the content view, wires the toolbar and its menu drawable, and
 * records itself as AppContext's current activity in onCreate and onResume. Key and navigation
 * events go first to the fragment from getTopFragment and fall back to activity behaviour. On a
 * screen without back navigation, back must be pressed twice within 800 ms to send the task to the
 * background. Outgoing intents are tagged with this component's name under "parentContextClzz",
 * and hasBackNavigation later reads that tag to choose between going back and exiting.
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.musyapp.R;

import app.player.ui.AppConfig;

import java.util.ArrayList;
import java.util.List;

import orion.lib.core.widget.ToolbarMenuDrawable;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    protected Menu menu;
    public TextView titleView;
    protected Toolbar toolbar;
    protected ToolbarMenuDrawable menuDrawable;
    protected Handler handler = new Handler();

    protected final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    protected View createContentView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AppContext.instance must already be constructed before any activity is created, since
        // the static field is reached through it.
        AppContext.instance.currentActivity = this;

        // A view from createContentView takes priority; otherwise getLayoutId must be overridden,
        // as its default 0 is not a layout.
        final View contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(getLayoutId());
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbarTitle);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationClick();
                }
            });

            // -1 is 0xFFFFFFFF as an int, which is opaque white in ARGB.
            final int menuColor = -1;
            menuDrawable = new ToolbarMenuDrawable(this, menuColor, MaterialMenuDrawable.Stroke.THIN) {
                @Override
                public int getToolbarId() {
                    return R.id.toolbar;
                }
            };
        }

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because titles are written into titleView instead, for
            // example by BaseFragment.updateTitle.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Decided once at creation from the intent extras, the fragment back stack and any parent
        // activity intent.
        if (hasBackNavigation()) {
            setArrowNavigation();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (menuDrawable != null) {
            // The drawable exists only when a toolbar was found in onCreate; its state is saved in
            // onSaveInstanceState and restored here.
            menuDrawable.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (menuDrawable != null) {
            menuDrawable.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.instance.currentActivity = this;
    }

    protected int getLayoutId() {
        return 0;
    }

    public void setArrowNavigation() {
        if (menuDrawable != null) {
            menuDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
            // Under isBongDaLayout only the icon state changes; the arrow enable flag is left
            // alone.
            if (!AppConfig.getInstance().isBongDaLayout()) {
                menuDrawable.setArrowEnabled(true);
            }
        }
    }

    public void setBurgerNavigation() {
        if (menuDrawable != null) {
            menuDrawable.setIconState(MaterialMenuDrawable.IconState.BURGER);
            if (!AppConfig.getInstance().isBongDaLayout()) {
                menuDrawable.setArrowEnabled(false);
            }
        }
    }

    /**
     * The top fragment's onBackPressed result is ignored; onNavigateUpFallback runs only when
     * there is no top fragment.
     */
    protected void onNavigationClick() {
        BaseFragment frmt = getTopFragment();
        if (null != frmt) {
            frmt.onBackPressed();
        } else {
            onNavigateUpFallback();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        return shouldShowOptionsMenu();
    }

    public boolean shouldShowOptionsMenu() {
        return false;
    }

    public void onNavigateUpFallback() {

    }

    protected BaseFragment getTopFragment() {
        return null;
    }

    /**
     * Identity comparison: a null argument, or no top fragment, gives false.
     */
    public boolean isTopFragment(BaseFragment frmt) {
        if (frmt != null) {
            BaseFragment cfrmt = getTopFragment();
            if (cfrmt == frmt) return true;
        }
        return false;
    }

    private boolean exitPending;

    private Runnable resetExitPending = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While isBackIntercepted is true, back is swallowed: the method returns true without
        // doing anything.
        final boolean backInterrupted = KeyEvent.KEYCODE_BACK == keyCode && isBackIntercepted();
        if (!backInterrupted) {
            final BaseFragment frmt = getTopFragment();
            boolean result = false;
            if (null != frmt) {
                result = frmt.handleKeyUp(keyCode, event);
            }

            if (!result) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (hasBackNavigation()) {
                            navigateBack();
                        } else {
                            // Example: the first press at 0 ms shows the snackbar and arms the
                            // flag, and a second press at 500 ms exits; with no second press the
                            // flag resets at 800 ms. removeCallbacks makes each new first press
                            // restart the full window.
                            if (exitPending) {
                                exitToBackground();
                            } else {
                                showExitSnackbar();
                                exitPending = true;
                                handler.removeCallbacks(resetExitPending);
                                handler.postDelayed(resetExitPending, 800);
                            }
                        }
                        break;

                    default:
                        // Keys other than back that the fragment did not handle go to the
                        // platform; back is always reported as consumed.
                        return super.onKeyUp(keyCode, event);
                }
            }
        }

        return true;
    }

    protected void exitToBackground() {
        // After moving the task back, navigateBack also finishes this activity when it has no
        // parent activity.
        moveTaskToBack(true);
        navigateBack();
    }

    protected boolean isBackIntercepted() {
        return false;
    }

    protected void showExitSnackbar() {
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            final View rootView = decorView.getRootView();
            if (rootView != null) {
                Snackbar.make(rootView, R.string.Commons_Press_Back_Again_Msg, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        final BaseFragment frmt = getTopFragment();
        if (null != frmt) {
            result = frmt.handleKeyDown(keyCode, event);
        }

        if (!result) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The flattened form is the package name and class name joined by a slash.
        final String cn = getComponentName().flattenToString();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) { // there is no Intent.FLAG_ACTIVITY_CLEAR_TOP flag applied.
            intent.putExtra("parentContextClzz", cn);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same tagging rule as startActivity: intents using clear-top are left untagged.
        final String cn = getComponentName().flattenToString();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            intent.putExtra("parentContextClzz", cn);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Examples: launched with a non-empty "parentContextClzz" extra gives true; no extras but a
     * declared parent activity gives true; extras without the tag, at most one back stack entry
     * and no parent gives false. The back stack count is only checked when extras exist.
     */
    public boolean hasBackNavigation() {
        boolean result = false;

        final FragmentManager fm = getSupportFragmentManager();
        final Intent currentIntent = getIntent();
        final Intent parentIntent = getSupportParentActivityIntent();

        if (null != currentIntent) {
            final Bundle args = getIntent().getExtras();
            if (args != null) {
                String parentCtxName = args.getString("parentContextClzz");
                result = !TextUtils.isEmpty(parentCtxName) || fm.getBackStackEntryCount() > 1;
            }
        }

        // a parent intent also allows back navigation.
        if (!result && null != parentIntent) {
            result = true;
        }

        return result;
    }

    public void navigateBack() {
        // getParent is non-null only for an activity embedded in another; the usual case simply
        // finishes.
        if (getParent() != null) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            finish();
        }
    }

    public void setResultAndFinish(int result) {
        setResult(result);
        finish();
    }

    /**
     * Empty hooks that BaseFragment.startFragment and pushFragmentToStack call at the root of a
     * fragment chain; an activity that shows such fragments must override them.
     */
    public void onFragmentPushed(BaseFragment fragment) {

    }

    public void onFragmentStacked(BaseFragment parentFragment, boolean replace) {

    }
}
