/*
 * Builds the rows of the news list beneath an empty-capable header titled with the news tab
 * string. Each row shows the entry's title, its creation time as relative text, like and comment
 * stats, a cover thumbnail and an optional icon. Views are recycled through a holder kept in the
 * row's tag. The "more" button forwards the entry and position to itemListener, which NewsFragment
 * sets.
 */
package app.player.ui;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.TimeZone;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.news.NewsEntry;

public class NewsAdapter extends HeaderArrayAdapter<NewsEntry> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.MainTabFragment_News);
    }

    @Override
    protected boolean hasEmptyHeader() {
        // The header is shown even when the list has no items.
        return true;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view without a holder tag is treated like a missing one and inflated again,
        // so the casts below always have fields to fill.
        if (convertView == null || holder == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_view_item, parent, false);

            holder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.NewsItem_ThumbnailImageView);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.NewsItem_IconImageView);
            holder.moreImageView = (ImageView) convertView.findViewById(R.id.ListItem_MoreImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.NewsItem_TitleTextView);
            holder.subTitleTextView = (TextView) convertView.findViewById(R.id.NewsItem_SubTitleTextView);
            holder.likeCommentTextView = (TextView) convertView.findViewById(R.id.NewsItem_LikeCommentTitleTextView);

            // update theme
            holder.moreImageView.setVisibility(View.VISIBLE);
            TabIcons.bindHighlightOnTouch(getContext(), holder.moreImageView, R.drawable.ic_16_more);

            convertView.setTag(holder);
        }

        final NewsEntry entry = getItem(position);
        // reset the state
        holder.thumbnailImageView.setTag(position);

        holder.titleTextView.setText(entry.title);

        // Get timezone offset
        int offset = TimeZone.getDefault().getRawOffset();
        // The entry's creation time is compared with that shifted "now"; a minimum resolution of 0
        // puts no lower limit on the time unit used.
        CharSequence dateFormatStr = DateUtils.getRelativeTimeSpanString(entry.created.getTime(),
                System.currentTimeMillis() - offset, 0L);
        holder.subTitleTextView.setText(dateFormatStr);

        // actions
        String statsFormat = StatsFormatter.formatLikesAndComments(getContext(), entry);
        // When the formatter returns nothing, the stats line is removed with GONE rather than left
        // blank, so it takes no space.
        if (!TextUtils.isEmpty(statsFormat)) {
            holder.likeCommentTextView.setText(statsFormat);
            holder.likeCommentTextView.setVisibility(View.VISIBLE);
        } else {
            holder.likeCommentTextView.setVisibility(View.GONE);
        }

        // Menu
        holder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the button do nothing.
                if (itemListener != null) {
                    itemListener.onItemAction(entry, position);
                }
            }
        });

        // Load image
        holder.thumbnailImageView.setImageResource(R.drawable.circle_default_drawable);

        String coverUrl = entry.cover;
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnailImageView, coverUrl, R.drawable.circle_default_drawable);
        }

        String iconUrl = entry.icon;
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.iconImageView.setVisibility(View.VISIBLE);

            Picasso.with(getContext())
                    .load(iconUrl)
                    .into(holder.iconImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // Rows without an icon URL hide the icon view, so a recycled row does not show another
            // entry's icon.
            holder.iconImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    // --------------------------------------------
    static class ViewHolder {
        ImageView thumbnailImageView;
        ImageView iconImageView;
        ImageView moreImageView;
        TextView titleTextView;
        TextView subTitleTextView;
        TextView likeCommentTextView;
    }
}
