/*
 * Adapter over UserInvite memberships that puts one extra row at position 0 and shifts every
 * member row down by one. Row 0 is an add-member entry when the viewer can manage members, and a
 * hidden placeholder otherwise. Each member row shows the first name, an Owner or Group-Admin
 * label, an avatar and a "more" button that reports the member to the listener. canManageMembers,
 * based on the group's isAdmin or isJoined flags, decides both the add row and the more button.
 * The group field is public so the owning fragment can replace it after the group is loaded.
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

import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.user.model.UserInvite;

public class MemberListAdapter extends ArrayAdapter<UserInvite> {

    /**
     * A null group means nobody can manage members. The fragment assigns this field once it has
     * fetched the group.
     */
    public GroupEntry group;
    private MemberActionListener listener;

    public MemberListAdapter(Context context, GroupEntry group, MemberActionListener listener) {
        super(context, 0);

        this.group = group;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Adds one row for the header. For example, three invites give a count of 4, and positions
        // 1 to 3 show items 0 to 2.
        return super.getCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the header row is clickable. Member rows act only through their more icon.
        return position == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return createHeaderView(parent);
        } else {
            return createMemberView(position - 1, convertView, parent);
        }
    }

    /**
     * Ignores convertView and inflates the header afresh on every call.
     */
    private View createHeaderView(ViewGroup parent) {
        View convertView;
        if (canManageMembers()) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.member_in_group_add_new, parent, false);

            ImageView plusIcon = (ImageView) convertView.findViewById(R.id.GroupItem_ThumbnailImageView);
            plusIcon.setImageDrawable(TabIcons.plainNormalIcon(getContext(), R.drawable.ic_25_group_invite));

            TextView txtTitle = (TextView) convertView.findViewById(R.id.GroupItem_Title);
            txtTitle.setText(getContext().getResources().getString(R.string.GroupFragment_AddMember));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddMember();
                    }

                }
            });
        } else {
            // A hidden placeholder still fills position 0, so member positions keep their offset
            // of one.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.timeline_list_post_status_empty_item, parent, false);
            convertView.setVisibility(View.GONE);
        }


        return convertView;
    }

    private View createMemberView(int position, View convertView, ViewGroup parent) {
        final UserInvite member;
        // A recycled header view carries no ViewHolder tag, so holder is null and a fresh member
        // row is inflated instead of being reused.
        ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : null;

        if (convertView == null || holder == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.member_in_group_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.GroupItem_ThumbnailImageView);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.GroupItem_MoreImageView);
            holder.title = (TextView) convertView.findViewById(R.id.GroupItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.GroupItem_SubTitle);


            // More-icon visibility is set here at inflation and again on every bind below, since
            // the group can change after a row is created.
            if (canManageMembers()) {
                holder.moreIcon.setVisibility(View.VISIBLE);
                TabIcons.bindHighlightOnTouch(getContext(), holder.moreIcon, R.drawable.ic_16_more);
            } else {
                holder.moreIcon.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }
        //Bind holder
        member = getItem(position);
        // Tags the thumbnail with the item index, not the list position.
        holder.thumbnail.setTag(position);
        holder.title.setText(member.invitedUser.firstName);

        if (canManageMembers()) {
            holder.moreIcon.setVisibility(View.VISIBLE);

            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMemberMore(member);
                    }
                }
            });
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }

        holder.subtitle.setVisibility(View.GONE);

        // A missing role is treated as "user", which gets no label.
        String userId = member.invitedUser != null ? member.invitedUser.id : null;
        String ownerId = group != null ? group.ownerId : "";
        String role = member.inviteRole != null ? member.inviteRole.roleName : "user";

        // The owner is matched ignoring case, so userId "ABC" equals ownerId "abc". The owner row
        // shows Owner and hides the more icon, so no actions are offered on it.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ownerId) && userId.equalsIgnoreCase(ownerId)) {
            holder.subtitle.setText("Owner");
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(role) && role.equalsIgnoreCase("group-admin")) {
                holder.subtitle.setText("Group-Admin");
                holder.subtitle.setVisibility(View.VISIBLE);
            }
        }

        // Resets to the default drawable first, so a recycled row never shows the previous
        // member's avatar.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

        // The avatar URL is read from invitedUser.lastName and loaded only when it is non-empty.
        String avatar = member.invitedUser.lastName;
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(
                    holder.thumbnail, avatar, R.drawable.circle_default_drawable);
        }
        return convertView;
    }

    private boolean canManageMembers() {
        return group != null && (group.isAdmin || group.isJoined);
    }

    static class ViewHolder {
        ImageView thumbnail;
        ImageView moreIcon;
        TextView title;
        TextView subtitle;
    }


    public interface MemberActionListener {
        void onMemberMore(UserInvite member);

        void onAddMember();
    }
}
