/*
 * Plain holder of public view references for a member row: thumbnail, title, subtitle, status
 * text, actions container, three icons, footer and divider. It holds no logic.
 */
package app.player.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MemberFullHolder {
	public View row;
	public ImageView thumbnail;
	public TextView title;
	public TextView subtitle;

	public TextView statusText;
	public LinearLayout actionsContainer;

	public TextView detailText;
	public TextView actionText;
	public ImageView icon3;

	public ImageView icon1;
	public ImageView icon2;

	public View footer;
	public View divider;
}
