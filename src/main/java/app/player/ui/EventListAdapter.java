/*
 * Draws one row per event, below the header that HeaderArrayAdapter adds with the event tab title.
 * Row views are reused through a ViewHolder kept in each view's tag, and each optional text field
 * is hidden when its value is missing. The more icon reports the row's entry and position to
 * itemListener, which ArtistEventListFragment sets to itself so that it can open the like menu.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.event.model.EventEntry;

public class EventListAdapter extends HeaderArrayAdapter<EventEntry> {

    public EventListAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_Event);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();

        // A recycled view without a ViewHolder tag is treated like no view, and a new row is
        // inflated.
        if (convertView == null || holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_list_view_item, parent, false);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.moreView = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.locationView = (TextView) convertView.findViewById(R.id.ListItem_LocationText);
            holder.likeCommentView = (TextView) convertView.findViewById(R.id.ListItem_LikeCommentText);

            // The more icon is made visible and given its touch highlight once, when the row is
            // created.
            holder.moreView.setVisibility(View.VISIBLE);

            TabIcons.bindHighlightOnTouch(getContext(), holder.moreView, R.drawable.ic_16_more);

            convertView.setTag(holder);
        }

        final EventEntry entry = getItem(position);

        if (!TextUtils.isEmpty(entry.title)) {
            holder.titleView.setText(entry.title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // eventDate is shown through DateUtils2.formatMonthDay, and the subtitle is hidden when
        // the date is null.
        if (entry.eventDate != null) {
            holder.subtitleView.setText(DateUtils2.formatMonthDay(entry.eventDate));
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entry.venue)) {
            holder.locationView.setText(entry.venue);
            holder.locationView.setVisibility(View.VISIBLE);
        } else {
            holder.locationView.setVisibility(View.GONE);
        }

        // When the formatter returns empty text, the likes and comments line is hidden.
        String likeCommentText = StatsFormatter.formatLikesAndComments(getContext(), entry);
        if (!TextUtils.isEmpty(likeCommentText)) {
            holder.likeCommentView.setText(likeCommentText);
            holder.likeCommentView.setVisibility(View.VISIBLE);
        } else {
            holder.likeCommentView.setVisibility(View.GONE);
        }

        // The placeholder is set first so that a recycled row does not keep the previous event's
        // image while the new one loads or when this event has none; the location field is passed
        // as the image address.
        holder.thumbnailView.setImageResource(R.drawable.circle_default_drawable);
        String address = entry.location;
        if (!TextUtils.isEmpty(address)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnailView, address, R.drawable.circle_default_drawable);
        }

        // The listener is replaced on every bind so that a recycled row reports the entry and
        // position it now shows.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemAction(entry, position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView thumbnailView, moreView;
        TextView titleView, subtitleView, locationView, likeCommentView;
    }
}
