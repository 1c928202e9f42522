/*
 * Binds MusicVideoEntry items to recycled song rows, each with a placeholder image and, for device
 * videos, a thumbnail made in the background. The more button hands the row's video and position
 * to a listener. Header behaviour comes from HeaderArrayAdapter, steered by the overrides here.
 */
package app.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

/**
 * Music video rows in the song row layout, under one empty header row; a subclass whose
 * hasEmptyHeader is false has no header row, so positions map directly to items.
 */
public class BaseSongListAdapter extends HeaderArrayAdapter<MusicVideoEntry> {
    /**
     * Used only when the inherited itemListener is null.
     */
    public HeaderArrayAdapter.ItemListener listener;

    public BaseSongListAdapter(Context context) {
        super(context);
    }

    @Override
    protected boolean hasEmptyHeader() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        // A header exists exactly when hasEmptyHeader is true, so overriding that one method
        // switches both.
        return hasEmptyHeader();
    }

    @Override
    protected String getHeaderTitle() {
        // No title, so the header row stays blank.
        return null;
    }

    public List<MusicVideoEntry> getItems() {
        // Returns getAllItems, the adapter's full item list.
        return getAllItems();
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view without a ViewHolder tag is treated like no view, and a new row is
        // inflated.
        if (convertView == null || holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_view_item, parent, false);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.ListItem_ThumbnailImageView);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.ListItem_Subtitle);
            holder.durationView = (TextView) convertView.findViewById(R.id.ListItem_DurationText);
            // The subtitle is hidden once at inflation and never filled, because these rows show
            // no subtitle.
            holder.subtitleView.setVisibility(View.GONE);
            // Set up once per inflated view, not on every bind.
            TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);
            convertView.setTag(holder);
        }

        final MusicVideoEntry video = getItem(position);
        // As in the other video rows: url holds the shown title, and a device video (mediaId set)
        // keeps its file path in title.
        holder.titleView.setText(video.url);
        holder.durationView.setText(TimeFormat.formatDuration(video.durationSeconds));
        // The thumbnail view is tagged with the row's current position on every bind, so a
        // recycled view carries its newest position.
        holder.thumbnailView.setTag(position);
        // The placeholder goes in first, so a recycled row never keeps the previous video's
        // picture; videos without a mediaId keep the placeholder.
        holder.thumbnailView.setImageResource(R.drawable.circle_default_drawable);
        if (video.mediaId > 0) {
            // VideoThumbnailTask runs through TaskExecutor, so the row binds without waiting for
            // the image.
            TaskExecutor.executeTask(new VideoThumbnailTask(holder.thumbnailView, video.title), new Void[0]);
        }

        // A new listener is set on each bind and captures this row's video and position, so a
        // recycled view never acts on its old item.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited itemListener takes precedence over the public listener; with
                // neither set, a tap does nothing.
                HeaderArrayAdapter.ItemListener target = itemListener != null ? itemListener : listener;
                if (target != null) {
                    target.onItemAction(video, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag, so findViewById runs only at inflation.
     */
    static class ViewHolder {
        ImageView thumbnailView, moreButton;
        TextView titleView, subtitleView, durationView;
    }
}
