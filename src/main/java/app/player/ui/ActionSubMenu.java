/*
 * Combines Android's SubMenu contract with ActionMenu in one interface type.
 */
package app.player.ui;

import android.view.SubMenu;

public interface ActionSubMenu extends SubMenu, ActionMenu {
}
