/*
 * Plain holder of the thumbnail, more icon, title and subtitle views for a member row.
 */
package app.player.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class MemberSummaryHolder {
    public ImageView thumbnail;
    public ImageView moreIcon;
    public TextView title;
    public TextView subtitle;
}
