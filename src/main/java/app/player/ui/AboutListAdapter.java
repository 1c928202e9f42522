/*
 * Renders each MoreItem as a title row with an optional value beside it. It inflates its own row
 * layout and caches a ViewHolder in the view's tag, so recycled rows skip the view lookups. Items
 * are supplied by the caller through the ArrayAdapter add methods.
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

/**
 * About list adapter. This adapter shows application info such as version, build id, token, user id, etc
 */
public class AboutListAdapter extends ArrayAdapter<MoreItem> {
    /**
     * Constructor
     *
     * @param context the context
     */
    public AboutListAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // superclass's default view.
        super(context, 0);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list only displays details and no row acts as a clickable
        // item.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreItem item = getItem(position);

        ViewHolder viewHolder = null;
        if (convertView != null) {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is treated like a missing view, and a
            // fresh row is inflated.
            if (tag != null && tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }
        if (convertView == null || viewHolder == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.more_list_row_item_2, parent, false);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.MoreItem_Title);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.MoreItem_SubRightTitle);

            convertView.setTag(viewHolder);
        }

        viewHolder.titleView.setText(item.title);
        // A null or empty subtitle hides the value view with GONE, so a recycled row never keeps
        // an earlier item's value.
        if (!TextUtils.isEmpty(item.subtitle)) {
            viewHolder.subtitleView.setText(item.subtitle);
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView titleView;

        TextView subtitleView;
    }
}
