/*
 * Binds artist rows in one of two layouts chosen by the public collapsed flag: a compact row with
 * title, subtitle and a more button, or a row that also has a thumbnail. getItemView reuses a
 * recycled view only when its tagged holder matches the current layout; otherwise it inflates the
 * matching layout and caches its views in a holder. Each bind fills the title, a count subtitle,
 * the thumbnail when there is one, and a more button that passes the artist and position to
 * itemListener.onItemAction.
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

import orion.lib.services.artist.ArtistEntry;

public class ArtistAdapter extends ArtistListAdapter {
    public ArtistAdapter(Context context) {
        super(context);
    }

    /**
     * Tells ArtistListAdapter that this list has no header row.
     */
    @Override
    protected boolean hasHeader() {
        return false;
    }

    /**
     * Selects the compact layout when true; it starts false, so rows first use the thumbnail
     * layout.
     */
    public boolean collapsed = false;

    /**
     * notifyDataSetChanged makes the list rebind every visible row, and the holder type check in
     * getItemView then swaps each row to the other layout.
     */
    public void toggleCollapsed() {
        collapsed = !collapsed;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (collapsed) {
            // A recycled view built for the other mode, or one without a holder, fails the type
            // check, so it is dropped and the compact layout is inflated instead.
            if (convertView == null || holder == null || !(holder instanceof CollapsedViewHolder)) {
                holder = new CollapsedViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_collapse_view_item, parent, false);
                ((CollapsedViewHolder) holder).titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
                ((CollapsedViewHolder) holder).subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                ((CollapsedViewHolder) holder).moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                TabIcons.bindHighlightOnTouch(getContext(), ((CollapsedViewHolder) holder).moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        } else {
            if (convertView == null || holder == null || !(holder instanceof LocalViewHolder)) {
                holder = new LocalViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.artist_local_view_item, parent, false);
                ((LocalViewHolder) holder).thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
                ((LocalViewHolder) holder).moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
                ((LocalViewHolder) holder).titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
                ((LocalViewHolder) holder).subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
                TabIcons.bindHighlightOnTouch(getContext(), ((LocalViewHolder) holder).moreButton, R.drawable.ic_16_more);
                convertView.setTag(holder);
            }
        }
        final ArtistEntry artist = getItem(position);
        holder.titleView.setText(artist.name);
        // The subtitle joins the two parts: 2 albums and 5 songs give the album phrase, a comma,
        // then the song phrase. With 0 albums the song phrase stands alone, and with both at zero
        // the subtitle is hidden.
        if (artist.songCount > 0 || artist.albumCount > 0) {
            String subtitle = "";
            if (artist.albumCount > 0) {
                subtitle += getContext().getResources().getQuantityString(R.plurals.PlaylistListFragment_TotalAlbum, artist.albumCount, artist.albumCount);
            }
            if (artist.songCount > 0) {
                subtitle += (subtitle.length() > 0 ? ", " : "") + getContext().getResources().getQuantityString(R.plurals.PlaylistListFragment_TotalSongs, artist.songCount, artist.songCount);
            }
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // Compact holders never set thumbnail, so this block only runs in the thumbnail layout.
        if (holder.thumbnail != null) {
            if (artist.isAllArtists) {
                holder.thumbnail.setImageResource(R.drawable.ic_25_all_artist);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                // The placeholder is set first so a recycled row does not keep the previous
                // artist's image while the URL loads or when the entry has no URL.
                holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imageUrl = artist.avatarUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, imageUrl, R.drawable.circle_default_drawable);
                }
            }
        }
        // The synthetic All Artists entry gets no more button, so it never reaches onItemAction.
        if (artist.isAllArtists) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind so a recycled row reports its current artist and
        // position, not the one it first showed.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(artist, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView thumbnail;
        ImageView moreButton;
    }

    static class LocalViewHolder extends ViewHolder {

    }

    static class CollapsedViewHolder extends ViewHolder {

    }
}
