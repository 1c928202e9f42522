/*
 * Base for app fragments. It caches the hosting BaseActivity and its support action bar across
 * lifecycle callbacks, sets the toolbar title when it is the top fragment, and shows or hides the
 * soft keyboard. Navigation requests climb the parent-fragment chain: push and pop calls forward
 * to the nearest BaseFragment parent, and at the root they reach the activity's onFragmentStacked
 * or onFragmentPushed hooks. The key, menu, back and activity-result hooks default to "not
 * handled", so hosts fall back to their own behaviour.
 */
package orion.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.player.ui.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    protected android.support.v7.app.ActionBar actionBar;
    protected BaseActivity baseActivity;
    protected boolean pendingFinish = false;
    protected boolean hasContent = true;
    protected final List<BaseFragment> childFragments = new ArrayList<BaseFragment>();
    /**
     * onResume clears this right after super.onResume, so a subclass must call isFirstResume
     * before its own super.onResume call to see true on the first pass.
     */
    private boolean firstResume = true;

    private Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Normally set in onCreate already; this covers a fragment whose field is still empty.
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }

        updateTitle();
    }

    protected void updateTitle() {
        // Only the top fragment writes the title, so fragments that are not in front cannot
        // overwrite it.
        if (isTopFragment()) {
            FragmentActivity fa = getActivity();
            if (fa != null && fa instanceof BaseActivity) {
                TextView titleView = ((BaseActivity) fa).titleView;
                if (titleView != null) {
                    titleView.setText(getTitle());
                }
            }
        }
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    public boolean isInterceptingBack() {
        return false;
    }

    public void hideKeyboard(View view) {
        if (baseActivity == null || view == null) return;

        // Rebuilt when null because the ResultReceiver below needs a handler to deliver its
        // callback on.
        if (handler == null) handler = new Handler();

        view.clearFocus();
        // The receiver clears the view's focus a second time once the input method reports its
        // hide result.
        ResultReceiver receiver = new ResultReceiver(handler, view);
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, receiver);
    }

    public void showKeyboard(View view) {
        if (baseActivity == null || view == null) return;

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void pushFragment(BaseFragment fragment) {
        // Forwards with replace fixed to true; a fragment without a BaseFragment parent does
        // nothing here.
        Fragment fa = getParentFragment();
        if (fa instanceof BaseFragment) {
            ((BaseFragment) fa).pushFragmentToStack(fragment, true);
        }
    }

    /**
     * Recursion example: for a fragment C inside B inside root A, the call climbs from C's parent
     * B to A, which has no parent, and ends in baseActivity.onFragmentStacked(fragment, replace).
     */
    public void pushFragmentToStack(BaseFragment fragment, boolean replace) {
        Fragment fa = getParentFragment();
        if (fa != null) {
            if (fa instanceof BaseFragment) {
                ((BaseFragment) fa).pushFragmentToStack(fragment, replace);
            } else {
                Logger.debug("Only child of BaseFragment can be pushed to stack.");
            }
        } else {
            if (baseActivity != null) {
                baseActivity.onFragmentStacked(fragment, replace);
            }
        }
    }

    public void startFragment(Class<? extends BaseFragment> clz) {
        startFragment(clz, null, true);
    }

    public void startFragment(Class<? extends BaseFragment> clz, Bundle args) {
        startFragment(clz, args, true);
    }

    public void startFragment(Class<? extends BaseFragment> clz, Bundle args, boolean replace) {
        try {
            // Needs a public no-argument constructor; on failure the exception message is logged
            // and nothing is pushed.
            BaseFragment frmt = clz.newInstance();

            if (args != null) {
                frmt.setArguments(args);
            }
            
            Fragment fa = getParentFragment();
            // With a BaseFragment parent, the request goes through that parent's pushFragment,
            // which passes it on to the grandparent's pushFragmentToStack; without one, the
            // activity's onFragmentPushed hook receives it.
            if (fa instanceof BaseFragment) {
                ((BaseFragment) fa).pushFragment(frmt);
            } else {
                if (baseActivity != null) {
                    baseActivity.onFragmentPushed(frmt);
                }
            }
            
        } catch (Fragment.InstantiationException ex) {
            Logger.error(ex.getMessage());
        } catch (IllegalAccessException ex) {
            Logger.error(ex.getMessage());
        } catch (java.lang.InstantiationException ex) {
            Logger.error(ex.getMessage());
        }
    }

    public void popChildFragment(BaseFragment fragment) {
        Fragment fa = getParentFragment();
        if (fa instanceof BaseFragment) {
            ((BaseFragment) fa).popFragment(fragment, true);
        }
    }

    /**
     * The outermost BaseFragment only forwards and ends the chain. A container must override this
     * to actually pop the fragment.
     */
    public void popFragment(BaseFragment fragment, boolean replace) {
        Fragment fa = getParentFragment();
        if (fa instanceof BaseFragment) {
            ((BaseFragment) fa).popFragment(fragment, replace);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        firstResume = false;

        // Covers a fragment whose onCreate could not obtain an action bar.
        if (actionBar == null) {
            BaseActivity fa = (BaseActivity) getActivity();
            actionBar = fa.getSupportActionBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug("init");
        // Assumes the host is a BaseActivity; any other host fails on this cast.
        baseActivity = (BaseActivity) getActivity();
        actionBar = baseActivity.getSupportActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (actionBar == null) {
            BaseActivity fa = (BaseActivity) getActivity();
            actionBar = fa.getSupportActionBar();
        }
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public String getTitle() {
        int result = 0;
        // The title resource comes from AppContext only while an activity and application are
        // available; an id of 0 or below yields an empty string.
        if (baseActivity != null && baseActivity.getApplication() != null) {
            result = AppContext.instance.getTitleResId();
        }
        return result > 0 ? getString(result) : "";
    }

    protected String getEmptyMessage() {
        return "";
    }

    public Menu getOptionsMenu() {
        Menu m = null;
        if (baseActivity != null) {
            m = baseActivity.menu;
        } else {
            // Called before the activity was cached, this looks it up, also refreshes actionBar,
            // and returns null while detached.
            baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                actionBar = baseActivity.getSupportActionBar();
                m = baseActivity.menu;
            }
        }
        return m;
    }

    public android.support.v7.app.ActionBar getActionBar() {
        if (actionBar == null) {
            if (getActivity() != null) {
                actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            } else {
                Logger.debug("Can not get actionBar from activity. The getActivity() is null.");
            }
        }
        return actionBar;
    }

    public boolean prepareMenu(Menu menu) {
        return false;
    }

    public boolean ensureActionBar() {
        if (actionBar == null) {
            if (getActivity() != null) {
                actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            } else {
                Logger.debug("Can not get actionBar from activity. The getActivity() is null.");
            }
        }
        // Returns false whether or not the action bar was found; callers only get the side effect
        // of caching it.
        return false;
    }

    public boolean hasParentContext() {
        boolean result = false;
        if (baseActivity.getIntent() != null) {
            Bundle args = baseActivity.getIntent().getExtras();
            if (args != null) {
                String parentCtxName = args.getString("parentContextClzz");
                // Uses childFragments where the activity version uses the back stack; the list is
                // not changed anywhere in this class.
                boolean hasBackNavigation = !TextUtils.isEmpty(parentCtxName) || childFragments.size() > 1;
                result = hasBackNavigation;
            }
        }
        return result;
    }

    public boolean handleOptionsItem(MenuItem item) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setupActionBar() {
        ensureActionBar();
    }

    public void onPostInit() {

    }

    /**
     * The answer comes from the nearest BaseFragment parent's isChildActive, else from the
     * activity's getTopFragment identity check.
     */
    public boolean isTopFragment() {
        Fragment fa = getParentFragment();
        if (fa != null && fa instanceof BaseFragment) {
            return ((BaseFragment) fa).isChildActive(this);
        } else if (baseActivity != null) {
            return baseActivity.isTopFragment(this);
        } else {
            // With neither a BaseFragment parent nor an activity, the fragment counts as top.
            return true;
        }
    }

    public boolean isChildActive(BaseFragment frmt) {
        return false;
    }

    protected boolean isFirstResume() {
        return this.firstResume;
    }

    @Override
    public void startActivity(Intent intent) {
        // Unlike startActivityForResult, this needs baseActivity set and tags every intent,
        // clear-top or not.
        final String cn = baseActivity.getComponentName().flattenToString();
        intent.putExtra("parentContextClzz", cn);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (baseActivity != null) {
            final String cn = baseActivity.getComponentName().flattenToString();
            intent.putExtra("parentContextClzz", cn);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
