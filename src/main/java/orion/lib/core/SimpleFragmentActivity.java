/*
 * Hosts one BaseFragment whose class arrives in the launch intent under "frmtClzz". The whole
 * extras bundle becomes the fragment's arguments, and the fragment goes into R.id.container. The
 * toolbar title comes from "titleRsId" or, when that is missing, from "title". Menu preparation,
 * options items, navigation clicks and activity results go to the first fragment in the support
 * fragment manager.
 */
package orion.lib.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.musyapp.R;

import app.player.ui.Logger;

public class SimpleFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();	
		boolean buildFragment = true;
		if ( intent != null ) {
			Bundle args = intent.getExtras();
			if ( args != null ) {
				Class frmtClzz = null;
				
				// -1 means no resource id was given, and the plain "title" string is used instead.
				int rsId = args.getInt("titleRsId", -1);
				String title = "";
				if ( rsId == -1 ) {
					title = args.getString("title");
				}
				else {
					title = getString(rsId);
				}
				
				if ( titleView != null && ! TextUtils.isEmpty(title) ){
					titleView.setText(title);
				}
				
				// After recreation the fragment manager restores the fragment itself, so building
				// another would add a duplicate.
				if ( savedInstanceState != null ) {
					buildFragment = false;
				}
				
				if ( buildFragment ) {
					try {
						// Class is Serializable, so it can travel in the bundle; a value of
						// another type is caught below as ClassCastException and logged.
						frmtClzz = (Class) args.getSerializable("frmtClzz");

						if ( frmtClzz != null ){
							// Needs a public no-argument constructor; any failure is logged and
							// the container stays empty.
							Object fragmentInstance = frmtClzz.newInstance();

							if ( fragmentInstance instanceof BaseFragment ) {
								BaseFragment fragment = (BaseFragment)fragmentInstance;
								fragment.setArguments(args);
								// replace keeps the container holding just this one fragment.
								getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
							}
							else {
								Logger.error("Class name provided to build fragment must be a subclass from BaseFragment.");
							}
						}
					} 
					catch (ClassCastException ex) {
						Logger.error("Can not cast object to Class type when getting class object from bundle. " + ex);
					}
					catch (InstantiationException ex) {
						Logger.error("Can not instantiate instance for provided class: " + ex);
					}
					catch (IllegalAccessException ex) {
						Logger.error("Illegal access exception when instantiate instance for provided class: " + ex);
					}
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cc_simple_fragment_activity;
	}
	
	@Override
	protected BaseFragment getTopFragment() {
		// The first fragment in the manager is treated as the top fragment.
		Fragment basefragment = (Fragment) getSupportFragmentManager().getFragments().get(0);
		if (basefragment instanceof BaseFragment) {
			return (BaseFragment)basefragment;
		} else {
			return null;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (getSupportFragmentManager().getFragments().size() != 0) {
			Fragment basefragment = (Fragment) getSupportFragmentManager().getFragments().get(0);
			if (basefragment instanceof BaseFragment) {
				((BaseFragment)basefragment).prepareMenu(menu);
			}
		}		
		// Returns true so the menu shows whatever prepareMenu returned.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Always shows the menu, overriding BaseActivity's default of false.
		return true;
	}
	
	
	@Override
	protected void onNavigationClick() {
		BaseFragment frmt = getTopFragment();
		if ( frmt != null && frmt.onBackPressed() ) {
			super.onNavigationClick();
		}
		else {
			navigateBack();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		BaseFragment frmt = getTopFragment();
		switch (item.getItemId()) {
		case android.R.id.home:
			// The fragment's back handling comes first; the activity navigates back only when the
			// fragment did not handle it.
			boolean handleAction = frmt.onBackPressed();
			if ( ! handleAction ) {
				navigateBack();
			}
			break;
		default:
			if ( ! frmt.handleOptionsItem(item) ) {
				result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseFragment frmt = getTopFragment();
		if ( frmt != null ) {
			frmt.handleActivityResult(requestCode, resultCode, data);
		}
	}



}
