/*
 * Plain holder of public view references for a member row with a more icon, badge, action bar,
 * three icons, footer and divider. It has no logic.
 */
package app.player.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MemberRowViews {
	public View root;
	public ImageView thumbnail;
	public ImageView moreIcon;
	public TextView title;
	public TextView subtitle;

	public View actionBar;
	public TextView badge;
	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
	public View footer;
	public View divider;

}
