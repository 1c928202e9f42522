/*
 * Hosts a stack of child BaseFragments in one container. The inherited childFragments list is kept
 * in step with the child FragmentManager's back stack, where each transaction is tagged with its
 * list index. Menu, back, key and activity-result events go to the top child first; when it does
 * not consume them, this fragment pops the stack or finishes the activity. Every back stack change
 * rebuilds the options menu, and refreshes the children while this fragment is on top.
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.musyapp.R;

import app.player.ui.Logger;

import java.util.List;

public class NavigationFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cc_navigation_layout, container, false);
		// The listener is registered again on each view creation. It fires after pushes and pops,
		// so the menu always reflects the new top child.
		getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				baseActivity.supportInvalidateOptionsMenu();
				if (isTopFragment()) {
					refreshStack();
				}
			}
		});
		return view;
	}

	/**
	 * A child is active only when this fragment is itself on top and the child is the last list
	 * entry; null is never active.
	 */
	@Override
	public boolean isChildActive(BaseFragment child) {
		return isTopFragment() && child != null && getTopFragment() == child;
	}

	/**
	 * Menu preparation belongs wholly to the top child; an empty stack yields false.
	 */
	@Override
	public boolean prepareMenu(Menu menu) {
		boolean prepareMenuResult = false;
		BaseFragment topFragment = getTopFragment();
		if (topFragment != null) {
			prepareMenuResult = topFragment.prepareMenu(menu);
		}
		return prepareMenuResult;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		BaseFragment topFragment = getTopFragment();
		// For the home item each branch returns true: the top child's own back handling wins, then
		// a pop when more than one child is stacked, and otherwise the activity finishes with
		// RESULT_CANCELED.
		switch (item.getItemId()) {
			case android.R.id.home:
				if (topFragment != null && topFragment.onBackPressed()) {
					result = true;
				}
				else if (childFragments.size() > 1) {
					// popChildFragment pops the given fragment and everything above it, so this
					// removes the top.
					popChildFragment(topFragment);
					result = true;
				}
				else {
					baseActivity.setResultAndFinish(android.app.Activity.RESULT_CANCELED);
					result = true;
				}
				break;
			default:
				// Other items try the top child first and fall back to the superclass handling.
				if (topFragment != null && topFragment.handleOptionsItem(item)) {
					Logger.debug("Handled menu action.");
					result = true;
				}
				else {
					result = super.onOptionsItemSelected(item);
				}
				break;
		}
		return result;
	}

	/**
	 * Same delegation as the default branch of onOptionsItemSelected, but with no fallback, so an
	 * empty stack returns false.
	 */
	@Override
	public boolean handleOptionsItem(MenuItem item) {
		boolean result = false;
		BaseFragment topFragment = getTopFragment();
		if (topFragment != null && topFragment.handleOptionsItem(item)) {
			Logger.debug("Handled menu action.");
			result = true;
		}
		return result;
	}

	/**
	 * With an empty stack, handleBack receives null and can only finish the activity.
	 */
	@Override
	public synchronized boolean onBackPressed() {
		boolean result = false;
		BaseFragment topFragment = getTopFragment();
		if (topFragment != null && topFragment.onBackPressed()) {
			result = true;
		}
		else {
			result = handleBack(topFragment);
		}
		return result;
	}

	@Override
	public synchronized boolean handleKeyUp(int keyCode, KeyEvent event) {
		boolean consume = false;
		Logger.debug("Handle key up");
		// Only KEYCODE_BACK is handled; every other key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			BaseFragment topFragment = getTopFragment();
			if (topFragment != null && topFragment.handleKeyUp(keyCode, event)) {
				consume = true;
			}
			else {
				consume = handleBack(topFragment);
			}
			break;
		}
		return consume;
	}

	// Pops the given fragment when the stack is deep enough, otherwise finishes the activity if it has a parent context.
	private boolean handleBack(BaseFragment fragment) {
		boolean consume = false;
		if (fragment != null && childFragments.size() > 1) {
			popChildFragment(fragment);
			consume = true;
		}
		else if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			Bundle bundle = null;
			boolean shouldReturn = false;
			// Example: one child and an intent with no extras leaves shouldReturn false, so back
			// is not consumed here.
			if (intent != null && (bundle = intent.getExtras()) != null) {
				// has parent context
				shouldReturn = !TextUtils.isEmpty(bundle.getString("parentContextClzz")) || childFragments.size() > 1;
			}
			if (shouldReturn) {
				baseActivity.setResultAndFinish(android.app.Activity.RESULT_CANCELED);
				consume = true;
			}
		}
		return consume;
	}

	@Override
	public boolean ensureActionBar() {
		// choose the navigation icon depending on the stack depth
		boolean valid = false;
		if (this.baseActivity != null) {
			// Arrow icon for a stack deeper than one or a calling activity; the burger icon
			// appears only for a lone root child.
			if (childFragments.size() > 1) {
				this.baseActivity.setArrowNavigation();
			}
			else if (hasParentContext()) {
				this.baseActivity.setArrowNavigation();
			}
			else {
				this.baseActivity.setBurgerNavigation();
			}
		}
		BaseFragment topFragment = getTopFragment();
		if (topFragment != null) {
			if (topFragment.ensureActionBar()) {
				valid = true;
			}
			else if (getActionBar() == null) {
				Logger.error("ActionBar is null, can not configure action.");
				topFragment.prepareMenu(getOptionsMenu());
				valid = true;
			}
			else if (topFragment != null) {
				String title = topFragment.getTitle();
				// The top child's title wins; a null title falls back to this fragment's own.
				title = title == null ? getTitle() : title;
				if (this.baseActivity != null && this.baseActivity instanceof BaseActivity) {
					BaseActivity activity = this.baseActivity;
					if (activity.titleView != null) {
						activity.titleView.setText(title);
					}
				}
				valid = true;
			}
		}
		return valid;
	}

	/**
	* Calls onPostInit on every child fragment except the top one, then sets up the action bar of the top fragment.
	*/
	public void refreshStack() {
		BaseFragment topFragment = getTopFragment();
		if (topFragment != null) {
			List<Fragment> fragmentList = getChildFragmentManager().getFragments();
			for (Fragment fragment : fragmentList) {
				if (fragment != topFragment && fragment instanceof BaseFragment) {
					((BaseFragment)fragment).onPostInit();
				}
			}
			topFragment.setupActionBar();
		}
	}

	/**
	 * After the superclass setup, it does the same work as refreshStack.
	 */
	@Override
	public void setupActionBar() {
		super.setupActionBar();
		BaseFragment topFragment = getTopFragment();
		if (topFragment != null) {
			List<Fragment> fragmentList = getChildFragmentManager().getFragments();
			for (Fragment fragment : fragmentList) {
				if (fragment != topFragment && fragment instanceof BaseFragment) {
					((BaseFragment)fragment).onPostInit();
				}
			}
			topFragment.setupActionBar();
		}
	}

	/**
	 * Unlike refreshStack, this includes the top child and any fragment the child manager still
	 * holds.
	 */
	@Override
	public void onPostInit() {
		FragmentManager fragmentManager = getChildFragmentManager();
		if (fragmentManager != null && fragmentManager.getFragments() != null) {
			List<Fragment> fragmentList = fragmentManager.getFragments();
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof BaseFragment) {
					((BaseFragment)fragment).onPostInit();
				}
			}
		}
	}

	/**
	 * The last list entry is the visible child; null when the stack is empty.
	 */
	public BaseFragment getTopFragment() {
		return childFragments.size() == 0 ? null : childFragments.get(childFragments.size() - 1);
	}

	public BaseFragment getRootFragment() {
		return childFragments.size() == 0 ? null : childFragments.get(0);
	}

	/**
	 * && binds tighter than ||, so this is true for a calling activity or for more than one
	 * stacked child.
	 */
	@Override
	public boolean hasParentContext() {
		boolean hasParent = baseActivity != null && baseActivity.getCallingActivity() != null || (childFragments.size() > 1);
		return hasParent;
	}

	public int getStackSize() {
		return childFragments.size();
	}

	/**
	 * Pushes onto the back stack.
	 */
	@Override
	public void pushFragment(BaseFragment child) {
		pushFragmentToStack(child, true);
	}

	// Replaces the container content with the child and records the transaction on the back stack.
	@Override
	public synchronized void pushFragmentToStack(BaseFragment child, boolean addToBackStack) {
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.NavigationFragment_Container, child);
		// The tag is the child's index in childFragments, so the first pushed child gets "0".
		String tag = "" + childFragments.size();
		transaction.addToBackStack(tag);
		transaction.commit();
		// commit() only schedules the transaction, so the list grows before the child is actually
		// attached.
		childFragments.add(child);
	}

	@Override
	public void startFragment(Class<? extends BaseFragment> fragmentClzz) {
		startFragment(fragmentClzz, null, true);
	}

	/**
	 * newInstance needs a public no-argument constructor; on access or instantiation failure the
	 * error is only logged and nothing is pushed.
	 */
	@Override
	public void startFragment(Class<? extends BaseFragment> fragmentClzz, Bundle args, boolean addToBackStack) {
		try {
			BaseFragment fragment = fragmentClzz.newInstance();
			if (args != null) {
				fragment.setArguments(args);
			}
			pushFragmentToStack(fragment, addToBackStack);
		}
		catch(IllegalAccessException e) {
			Logger.error(e.getMessage());
		}
		catch(java.lang.InstantiationException ee) {
			Logger.error(ee.getMessage());
		}
	}

	@Override
	public void popChildFragment(BaseFragment child) {
		popFragment(child, true);
	}

	/**
	 * A null child, or one not in the list, is logged and ignored.
	 */
	@Override
	public synchronized void popFragment(BaseFragment child, boolean animated) {
		if (child == null) {
			Logger.debug("Could not pop the null fragment from stack");
		}
		else {
			int index = childFragments.indexOf(child);
			if (index < 0) {
				Logger.debug("Could not pop fragment, the fragment is not in stack.");
			}
			else {
				popFragmentsFrom(index, animated);
			}
		}
	}

	/**
	 * Keeps only index 0; with zero or one child nothing changes.
	 */
	public synchronized void popToRoot(boolean animated) {
		if (childFragments.size() > 1) {
			popFragmentsFrom(1, animated);
		}
	}

	/**
	 * Pops from tag "0", removing every child and leaving the container empty.
	 */
	public synchronized void clearStack(boolean animated) {
		if (childFragments.size() > 0) {
			popFragmentsFrom(0, animated);
		}
	}

	/**
	 * Pops the back stack entries that pushed the fragments from index to the top (each is tagged
	 * with its index), so the fragment below them shows again. For example, index 1 with size 4
	 * removes three fragments.
	 */
	private synchronized void popFragmentsFrom(int index, boolean animated) {
		// The list is trimmed first, so that the fragment shown again is the top one (its title
		// is the toolbar's).
		childFragments.subList(index, childFragments.size()).clear();
		// POP_BACK_STACK_INCLUSIVE pops the entry tagged with this index and all entries above it,
		// and popBackStackImmediate does so synchronously before returning.
		getChildFragmentManager().popBackStackImmediate("" + index, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Returns the top child's own answer; the stack must hold at least one child.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		BaseFragment topFragment = childFragments.get(childFragments.size() - 1);
		return topFragment.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards the result to the top child and ignores its answer; an empty stack is a no-op.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int childFragmentSize = childFragments.size();
		if (childFragmentSize > 0) {
			BaseFragment fragment = childFragments.get(childFragments.size() - 1);
			if (fragment != null) {
				fragment.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
