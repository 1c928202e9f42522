/*
 * Timeline adapter for a group page whose header shows an option bar (join, members, photos, more)
 * and, for admins and owners, a status-input row with the current user's avatar. Its four public
 * flags are written by GroupDetailFragment, and createOptionsView reads them each time it builds
 * the bar, so the bar matches the last values set. When canJoin is false, the member, photo and
 * more buttons are disabled and grey. The join button stays clickable and shows a label and tint
 * chosen by the role code.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.musyapp.R;

import orion.lib.services.user.model.UserEntry;

class GroupOptionAdapter extends TimelineListAdapter {
    /**
     * Uses the fragment's role codes: 0 none, 1 joined, 2 requested, 3 blocked, 4 invited, 5
     * owner.
     */
    public int roleType = 0;
    public boolean isAdmin = false;
    public boolean isOwner = false;
    public boolean canJoin = false;


    public GroupOptionAdapter(Context context) {
        super(context);
    }

    /**
     * Only admins and owners get the status-input row.
     */
    @Override
    protected boolean hasPostStatusInput() {
        return isAdmin || isOwner;
    }

    @Override
    protected boolean isMainStatusClickable() {
        return false;
    }

    @Override
    protected View createPostStatusView(View view, ViewGroup parent) {
        // A recycled view is reused only when its tag is a ViewHolder; otherwise a new row is
        // inflated and tagged.
        if (hasPostStatusInput()) {
            ViewHolder holder = null;
            if (view != null) {
                final Object tag = view.getTag();
                if (tag != null && tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                }
            }

            if (view == null || holder == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_list_post_status_item, parent, false);

                holder.avatarView = (ImageView) view.findViewById(R.id.userAvatarImageView);

                view.setTag(holder);
            }

            holder.avatarView.setOnClickListener(artistClickListener);
            view.setOnClickListener(headerClickListener);
            UserSession session = UserSession.getInstance();
            UserEntry user = session.getCurrentUser();

            String avatar = user.avatarUrl;

            // The placeholder is set first so a recycled row does not show an earlier image; the
            // avatar is then loaded at 80 by 80, or a fixed icon is shown when the URL is empty.
            holder.avatarView.setImageDrawable(TabIcons.plainNormalIcon(getContext(), R.drawable.circle_default_drawable));

            if (!TextUtils.isEmpty(avatar)) {
                ImageLoaderRegistry.getInstance().loadResized(holder.avatarView, avatar, 80, 80, false, R.drawable.circle_default_drawable);
            } else {
                holder.avatarView.setImageResource(R.drawable.ic_25_bio);
            }
        } else {
            // Non-admins get a freshly inflated empty row set to GONE, so it takes no space.
            view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_list_post_status_empty_item, parent, false);
            view.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    protected View createOptionsView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_list_group_option_item, parent, false);
        Button join = (Button) view.findViewById(R.id.optionJoin);
        Button member = (Button) view.findViewById(R.id.optionMember);
        Button photos = (Button) view.findViewById(R.id.optionGroupPhoto);
        Button more = (Button) view.findViewById(R.id.optionGroupMore);

        join.setOnClickListener(optionClickListener);
        member.setOnClickListener(optionClickListener);
        photos.setOnClickListener(optionClickListener);
        more.setOnClickListener(optionClickListener);

        // canJoin gates the other three buttons; join itself is never disabled here.
        member.setEnabled(canJoin);
        photos.setEnabled(canJoin);
        more.setEnabled(canJoin);

        member.setClickable(canJoin);
        photos.setClickable(canJoin);
        more.setClickable(canJoin);


        applyJoinText(join);
        applyButtonIcon(member, R.drawable.ic_25_members, canJoin ? R.color.color19 : R.color.color16);
        applyButtonIcon(photos, R.drawable.ic_25_photo, canJoin ? R.color.color19 : R.color.color16);
        applyButtonIcon(more, R.drawable.ic_25_more_1, canJoin ? R.color.color19 : R.color.color16);
        return view;
    }

    /**
     * Picks text and tint by role code. For example, 2 gives Requested in color23, 3 gives Banned
     * in color21, and 0 or an unknown code gives Join in the default color19; the owner also keeps
     * color19.
     */
    private void applyJoinText(Button join) {
        int thisColor = R.color.color19;

        if (roleType == 5) {
            join.setText(getContext().getResources().getString(R.string.GroupFragment_Owner));
        } else if (roleType == 1) {
            join.setText(getContext().getResources().getString(R.string.GroupFragment_Joined));
            thisColor = R.color.color23;
        } else if (roleType == 2) {
            join.setText(getContext().getResources().getString(R.string.GroupFragment_Requested));
            thisColor = R.color.color23;
        } else if (roleType == 4) {
            join.setText(getContext().getResources().getString(R.string.GroupFragment_Invited));
            thisColor = R.color.color23;
        } else if (roleType == 3) {
            thisColor = R.color.color21;
            join.setText(getContext().getResources().getString(R.string.GroupFragment_Banned));
        } else {
            join.setText(getContext().getResources().getString(R.string.GroupFragment_Join));
        }
        join.setCompoundDrawablesWithIntrinsicBounds(null, TabIcons.tintedIcon(getContext(), R.drawable.ic_25_check, thisColor), null, null);
        join.setTextColor(getContext().getResources().getColor(thisColor));
    }

    /**
     * Tints the top icon and the text with the same color, so a disabled button looks uniformly
     * grey.
     */
    private void applyButtonIcon(Button button, int icon, int color) {
        button.setCompoundDrawablesWithIntrinsicBounds(null, TabIcons.tintedIcon(getContext(), icon, color), null, null);
        button.setTextColor(getContext().getResources().getColor(color));
    }

    static class ViewHolder {
        ImageView avatarView;
    }
}
