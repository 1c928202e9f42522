/*
 * Swaps a menu item's action view to a progress layout and back. The item is held only weakly, so
 * the menu can be released. Each call first checks the reference and does nothing once it is
 * cleared or null.
 */
package app.player.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * used to show progress indicator on Menu item
 */
public class ProgressMenuItem {

	private Reference<MenuItem> itemRef;
	private int progressLayout = ResourceIds.Layout.menu_item_progress;

	protected ProgressMenuItem(){}

	public ProgressMenuItem(MenuItem item) {
		this.itemRef = new WeakReference<MenuItem>(item);
	}

	public ProgressMenuItem(Menu menu, int itemId) {
		// findItem gives null for an unknown id, which leaves both methods as no-ops.
		this(menu.findItem(itemId));
	}

	public void showProgress() {
		if(ReferenceUtils.isReferenceAlive(itemRef))
			MenuItemCompat.setActionView(itemRef.get(), progressLayout);
	}

	public void hideProgress() {
		if(ReferenceUtils.isReferenceAlive(itemRef))
			MenuItemCompat.setActionView(itemRef.get(), null);
	}

}
