/*
 * Fixed integer IDs for layout resources; ProgressMenuItem uses one of them to pick its progress
 * layout.
 */
package app.player.ui;

public final class ResourceIds {

	public static final class Layout{
		/**
		 * These values must match the app's generated resource table, or they point at a different
		 * layout or at none.
		 */
		public static final int menu_item_progress = 0x7f040072;

				/**
				 * All values start with 0x7f04, so they lie above the 0x00FFFFFF limit that
				 * ViewIds keeps generated IDs under.
				 */
				public static final int abc_action_bar_title_item = 0x7f040000;
				public static final int abc_action_bar_view_list_nav_layout = 0x7f040002;
				public static final int abc_action_menu_item_layout = 0x7f040003;
				public static final int abc_action_menu_layout = 0x7f040004;
				public static final int abc_action_mode_bar = 0x7f040005;
				public static final int abc_activity_chooser_view = 0x7f040007;
				public static final int abc_activity_chooser_view_list_item = 0x7f040008;
				public static final int abc_expanded_menu_layout = 0x7f04000b;
				public static final int abc_list_menu_item_checkbox = 0x7f04000c;
				public static final int abc_list_menu_item_icon = 0x7f04000d;
				public static final int abc_list_menu_item_layout = 0x7f04000e;
				public static final int abc_list_menu_item_radio = 0x7f04000f;
				public static final int abc_popup_menu_item_layout = 0x7f040010;
				public static final int abc_search_dropdown_item_icons_2line = 0x7f040015;
				public static final int abc_search_view = 0x7f040016;
				public static final int menu_item_progress_large = 0x7f040073;
				public static final int support_simple_spinner_dropdown_item = 0x7f0400c2;

	}
}
