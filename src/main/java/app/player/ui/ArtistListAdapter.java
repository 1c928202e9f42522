/*
 * Builds artist rows under a header titled with the artists string, reusing inflated views through
 * a tagged ArtistViewHolder. Each row shows the name, a subtitle of album and song counts, a
 * thumbnail, and a more button showing follow state. The button is visible only while itemListener
 * is set, and its click reports the artist and position to that listener.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.artist.ArtistEntry;

public class ArtistListAdapter extends HeaderArrayAdapter<ArtistEntry> {

    public ArtistListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        ArtistViewHolder holder = null;
        if (convertView != null) {
            holder = (ArtistViewHolder) convertView.getTag();
        }
        // A recycled view without a holder tag is inflated afresh.
        if (convertView == null || holder == null) {
            holder = new ArtistViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.artist_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.title = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            convertView.setTag(holder);
        }

        final ArtistEntry artist = getItem(position);
        holder.title.setText(artist.name);
        // The subtitle is hidden when both counts are zero or less; otherwise plural strings are
        // joined, e.g. 2 albums and 5 songs give the album text, a comma, then the song text,
        // while songs alone give only the song text.
        if (artist.songCount <= 0 && artist.albumCount <= 0) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            String subtitle = "";
            if (artist.albumCount > 0) {
                subtitle += getContext().getResources().getQuantityString(R.plurals.PlaylistListFragment_TotalAlbum,
                        artist.albumCount, artist.albumCount);
            }
            if (artist.songCount > 0) {
                subtitle = subtitle + (subtitle.length() > 0 ? ", " : "");
                subtitle = subtitle + getContext().getResources().getQuantityString(R.plurals.PlaylistListFragment_TotalSongs,
                        artist.songCount, artist.songCount);
            }
            holder.subtitle.setText(subtitle);
            holder.subtitle.setVisibility(View.VISIBLE);
        }

        // Favorite rows show a fixed icon centered and skip the follow icon and avatar; other rows
        // start from the default drawable, show unfollow when flagged or follow when not, and load
        // avatarUrl when present.
        if (artist.favorite) {
            holder.thumbnail.setImageResource(R.drawable.ic_25_all_artist);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (artist.flagged) {
                Drawable icon = TabIcons.highlightedIcon(getContext(), R.drawable.ic_22_unfollow);
                holder.moreButton.setImageDrawable(icon);
            } else {
                Drawable icon = TabIcons.highlightedIcon(getContext(), R.drawable.ic_22_follow);
                holder.moreButton.setImageDrawable(icon);
            }

            String avatarUrl = artist.avatarUrl;
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, avatarUrl, R.drawable.circle_default_drawable);
            }
        }

        if (itemListener == null) {
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        // The listener is checked again at click time, so a listener cleared after binding makes
        // the click do nothing.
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

    @Override
    protected String getHeaderTitle() {
        return getContext().getString(R.string.MainTabFragment_Artists);
    }

    /**
     * View references looked up once per inflated row and kept as its tag.
     */
    static class ArtistViewHolder {
        ImageView thumbnail;
        ImageButton moreButton;
        TextView title;
        TextView subtitle;
    }
}
