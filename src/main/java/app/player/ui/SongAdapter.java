/*
 * Adapter for song rows that switches between a default and a collapsed row layout through
 * toggleCollapsed. getItemView reuses a recycled row only when its tag holds the holder subclass
 * for the current mode, otherwise inflates the matching layout; it then binds title, subtitle,
 * duration, the more button and artwork.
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

import orion.lib.services.song.model.SongEntry;

public class SongAdapter extends SongAdapter2 {
    /**
     * Applies to every row at once; toggleCollapsed redraws the list, so visible rows are rebound
     * in the new layout.
     */
    public boolean collapsed = false;

    public SongAdapter(Context context) {
        super(context);
    }

    public void toggleCollapsed() {
        collapsed = !collapsed;
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected View getItemView(final int pos, View convertView, ViewGroup parent) {

        // Setup view templates - general items
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder subclass marks which layout a row was inflated with: after a toggle, a
        // recycled DefaultViewHolder row fails the instanceof check in collapsed mode and is
        // reinflated, and the reverse. Both layouts are read with the same view ids.
        if (collapsed) {
            if (convertView == null || holder == null ||
                    !(holder instanceof CollapsedViewHolder)) {
                holder = new CollapsedViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.song_collapse_view_item, parent, false);

                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.durationView = (TextView) convertView.findViewById(R.id.ListItem_DurationText);

                holder.moreButton.setVisibility(View.VISIBLE);
                TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        } else {
            if (convertView == null || holder == null ||
                    !(holder instanceof DefaultViewHolder)) {
                holder = new DefaultViewHolder();
                convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.song_view_item, parent, false);

                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                holder.durationView = (TextView) convertView.findViewById(R.id.ListItem_DurationText);

                holder.moreButton.setVisibility(View.VISIBLE);
                TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        }

        // Load data
        final SongEntry song = getItem(pos);

        holder.titleView.setText(song.title);

        // subtitleView is null when a layout lacks the ListItem_Subtitle id, so the subtitle step
        // is skipped for such rows.
        if (holder.subtitleView != null) {
            holder.subtitleView.setVisibility(View.VISIBLE);

            // Subtitle order is artist, then album. If both are empty the subtitle is hidden,
            // and it is made visible again first so a recycled row does not stay hidden.
            if (!TextUtils.isEmpty(song.artist)) {
                holder.subtitleView.setText(song.artist);
            } else if (!TextUtils.isEmpty(song.album)) {
                holder.subtitleView.setText(song.album);
            } else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        // Duration is set on every bind from durationSeconds, so a recycled row never keeps a
        // stale value.
        holder.durationView.setText(TimeFormat.formatDuration(song.durationSeconds));

        // Actions
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is replaced on every bind, so it reports the song and
                // position bound last, not those of the row's earlier use; without an itemListener
                // the tap does nothing.
                if (itemListener != null) {
                    itemListener.onItemAction(song, pos);
                }
            }
        });

        if (holder.thumbnailView != null) {
            // Clear last artwork
            holder.thumbnailView.setTag(pos);
            // Resetting to the placeholder before any load keeps a recycled row from showing the
            // earlier song's image.
            holder.thumbnailView.setImageResource(R.drawable.circle_default_drawable);

            // artworkUri wins over ogImageUrl, which is used only when artworkUri is empty; with
            // neither, the default drawable set just above stays.
            String artworkUri = song.artworkUri;
            if (!TextUtils.isEmpty(artworkUri)) {
                ImageLoaderRegistry.getInstance()
                        .loadUrlWithPlaceholder(holder.thumbnailView, artworkUri, R.drawable.circle_default_drawable);
            } else {
                String thumbnailUrl = song.ogImageUrl;
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    ImageLoaderRegistry.getInstance()
                            .loadUrlWithPlaceholder(holder.thumbnailView, thumbnailUrl, R.drawable.circle_default_drawable);
                }
            }
        }

        return convertView;
    }

    // Template
    // ------------------------------------------------------------

    static class ViewHolder {
        ImageView thumbnailView, moreButton;
        TextView titleView;
        TextView subtitleView;
        TextView durationView;
    }

    /**
     * These empty subclasses carry no fields of their own; they exist so the instanceof checks in
     * getItemView can tell the two row layouts apart.
     */
    static class DefaultViewHolder extends ViewHolder {}

    static class CollapsedViewHolder extends ViewHolder {}
}
