/*
 * Shows a headed list of songs. Each row shows the song's artist field as its title, its lyricsUrl
 * field as its subtitle, its formatted duration and artwork. It also has a more button that
 * reports the song and its position to itemListener.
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
import orion.lib.services.song.model.SongEntry;

public class SongAdapter2 extends HeaderArrayAdapter<SongEntry> {
    public SongAdapter2(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_Songs);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;

        if (convertView != null) {
            // A recycled view with a null tag is rebuilt below; any other tag must be a
            // SongViewHolder.
            holder = (SongViewHolder) convertView.getTag();
        }

        if (convertView == null || holder == null) {
            holder = new SongViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_view_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.durationView = (TextView) convertView.findViewById(R.id.ListItem_DurationText);

            // The more button's visibility and touch highlight are set once, when the row is
            // inflated, because they are the same for every song.
            holder.moreButton.setVisibility(View.VISIBLE);
            TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);
            convertView.setTag(holder);
        }

        final SongEntry song = getItem(position);
        // The thumbnail is tagged with the row position again on every bind.
        holder.thumbnail.setTag(position);
        holder.titleView.setText(song.artist);
        holder.subtitleView.setText(song.lyricsUrl);
        holder.durationView.setText(TimeFormat.formatDuration(song.durationSeconds));
        // A fresh listener on each bind captures this row's song and position, so a recycled row
        // never reports the song it showed before; nothing happens while itemListener is unset.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemAction(song, position);
                }
            }
        });

        // The placeholder is reset first so a recycled row never shows the previous song's
        // artwork. artworkUri is preferred, and ogImageUrl is used only when artworkUri is
        // empty.
        holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        String url = song.artworkUri;
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, url, R.drawable.circle_default_drawable);
        } else {
            url = song.ogImageUrl;
            if (!TextUtils.isEmpty(url)) {
                ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, url, R.drawable.circle_default_drawable);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class SongViewHolder {
        ImageView thumbnail;
        ImageView moreButton;
        TextView titleView;
        TextView subtitleView;
        TextView durationView;
    }
}
