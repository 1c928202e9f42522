/*
 * Shows users under a "Users" header at position 0 that cannot be tapped, with a check mark on
 * each selected user. Tapping a user row toggles that user in a separate selection list. Every
 * change redraws the list and tells the SelectionListener whether anything is still selected.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.ArrayList;

import orion.lib.services.user.model.UserEntry;

public class InviteMemberAdapter extends ArrayAdapter<UserEntry> {

    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelected);
    }

    /**
     * The selection is kept apart from the adapter's data, so replacing the data does not clear
     * it. Membership relies on UserEntry equality.
     */
    private ArrayList<UserEntry> items = new ArrayList<>();
    private SelectionListener listener;

    public InviteMemberAdapter(Context context, SelectionListener listener) {
        super(context, 0);
        this.listener = listener;
    }

    public void toggleSelection(final UserEntry user) {

        // Tapping an already selected user removes it, so the list holds no duplicates.
        if (items.contains(user)) {
            items.remove(user);
        } else {
            items.add(user);
        }
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(hasSelection());
        }
    }

    public boolean hasSelection() {
        return items.size() > 0;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller also change the
     * check marks.
     */
    public ArrayList<UserEntry> getSelectedUsers() {
        return items;
    }

    public void clearSelection() {
        items.clear();
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(false);
        }
    }

    static class InviteMemberViewHolder {
        TextView titleView;
        ImageView thumbnail;
        ImageView checkView;
    }

    @Override
    public int getCount() {
        // Adds one slot for the header, so n users give n + 1 rows.
        return super.getCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return position == 0 ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is the header, and every other position is shifted down by one; position 3
        // shows user index 2.
        return (position == 0) ? createHeaderView(parent) : createUserView(position - 1, convertView, parent);
    }

    private View createHeaderView(ViewGroup parent) {

        // The header is inflated fresh on every call, and any convertView is ignored.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_header_view_item, parent, false);

        TextView titleView = (TextView) view.findViewById(R.id.GroupItem_Title);
        titleView.setText(getContext().getResources().getString(R.string.GroupFragment_Users));

        return view;
    }

    private View createUserView(int position, View convertView, ViewGroup parent) {
        InviteMemberViewHolder holder = null;
        // A recycled view without a holder tag, such as a header view, is replaced by a freshly
        // inflated user row.
        if (convertView != null) {
            holder = (InviteMemberViewHolder) convertView.getTag();
        }

        if (convertView == null || holder == null) {
            holder = new InviteMemberViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.group_invite_member_view_item, parent, false);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.GroupItem_ThumbnailImageView);
            holder.checkView = (ImageView) convertView.findViewById(R.id.GroupItem_CheckImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.GroupItem_Title);

            holder.checkView.setImageDrawable(TabIcons.plainNormalIcon(getContext(), R.drawable.ic_22_check));

            convertView.setTag(holder);
        }

        final UserEntry entry = getItem(position);
        // firstName is the displayed label, and lastName is the value passed to the image loader
        // as the avatar URL.
        holder.titleView.setText(entry.firstName);
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

        if (items.contains(entry)) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }

        final String imageUrl = entry.lastName;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, imageUrl,
                    R.drawable.circle_default_drawable);
        }

        // A row click toggles the entry captured when this row was bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(entry);
            }
        });

        return convertView;
    }

}
