package app.player.ui;

import android.view.Menu;

/**
 * A menu shown as actions; ActionSubMenu joins it with SubMenu.
 */
public interface ActionMenu extends Menu {
}
