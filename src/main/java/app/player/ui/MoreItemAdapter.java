/*
 * Renders MoreItem rows with a title and an optional right-hand subtitle, reusing row views
 * through a ViewHolder kept in each view's tag.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.musyapp.R;

public class MoreItemAdapter extends ArrayAdapter<MoreItem> {
    // ----------------------------------------------------------[Constructor]--
    public MoreItemAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0);
    }

    // ------------------------------------------------------------[Override]--
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MoreItem item = getItem(position);

        ViewHolder holder = null;
        // A recycled view is reused only when its tag holds a ViewHolder; otherwise a new row is
        // inflated and tagged.
        final Object tag = (convertView != null) ? convertView.getTag() : null;
        if (tag != null && tag instanceof ViewHolder) {
            holder = (ViewHolder) tag;
        }
        if (convertView == null || holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_list_row_item_2, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.MoreItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.MoreItem_SubRightTitle);
            convertView.setTag(holder);
        }

        holder.titleView.setText(item.title);
        // Both branches set visibility because a recycled row may still carry an earlier
        // subtitle's state; a null or empty subtitle hides the view.
        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the two text views found once per inflated row.
     */
    static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
    }
}
