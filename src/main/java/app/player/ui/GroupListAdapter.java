/*
 * Binds GroupEntry rows for the group list. Each row shows the group name and avatar, plus an
 * overflow button that forwards the entry and its position to itemListener. The header is a
 * create-group row for premium users. For everyone else it is an inflated placeholder set to GONE,
 * so a header row exists either way.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.group.model.GroupEntry;

public class GroupListAdapter extends HeaderArrayAdapter<GroupEntry> {

    public GroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, header included, reports itself enabled, so taps on the header reach
        // GroupListFragment.onItemClick.
        return true;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView thumbnail;
        ImageView moreView;
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_FC);
    }

    @Override
    protected View createHeaderView(ViewGroup parent) {
        View view = null;

        if (UserSession.getInstance().isPremiumUser()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.group_view_create_item, parent, false);

            ImageView thumbnail = (ImageView) view.findViewById(R.id.GroupItem_ThumbnailImageView);

            Drawable draw = TabIcons.plainNormalIcon(getContext(), R.drawable.ic_25_group_new);
            thumbnail.setImageDrawable(draw);

            TextView titleView = (TextView) view.findViewById(R.id.GroupItem_Title);
            titleView.setText(getContext().getResources().getString(R.string.GroupFragment_CreateGroup));

        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_list_post_status_empty_item, parent, false);
            view.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it carries a ViewHolder tag. Otherwise a fresh row is
        // inflated, and the more-button highlight is bound once.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (convertView == null || holder == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.group_view_item, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.GroupItem_ThumbnailImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.GroupItem_Title);

            holder.moreView = (ImageView) convertView.findViewById(R.id.GroupItem_MoreImageView);

            TabIcons.bindHighlightOnTouch(getContext(), holder.moreView, R.drawable.ic_16_more);

            convertView.setTag(holder);
        }

        final GroupEntry entry = getItem(position);
        holder.titleView.setText(entry.name);
        // The placeholder is set before any load so a recycled row does not keep the previous
        // group's avatar. An empty URL leaves the placeholder in place.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

        final String imageUrl = entry.imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, imageUrl,
                    R.drawable.circle_default_drawable);
        }

        // With no listener set, the overflow button is hidden.
        if (itemListener == null) {
            holder.moreView.setVisibility(View.GONE);
        }

        // The click listener is replaced on every bind so that it captures this row's entry and
        // position.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(entry, position);
                }
            }
        });

        return convertView;
    }

}
