/*
 * Feeds the queue list with two kinds of rows: ExtendedTrackInfo entries become section headers
 * and every other QueueItem becomes a song row. Header rows are inflated fresh on each call and
 * disabled for clicks. Song rows are recycled through a ViewHolder kept in the view tag. Each
 * row's more button forwards its item to itemActionListener.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.lib.musicplayercore.QueueItem;

public class NowPlayingListAdapter extends ArrayAdapter<QueueItem> {
    /**
     * May be left null, in which case more-button taps do nothing.
     */
    public OnItemActionListener itemActionListener;
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    private Context context;

    public NowPlayingListAdapter(Context context) {
        super(context, R.layout.mp_nowplaying_list_item);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycle pools; getItemViewType must return only 0
        // or 1 to stay within this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        QueueItem item = getItem(position);
        // Header rows are recognised purely by being ExtendedTrackInfo instances.
        return item instanceof ExtendedTrackInfo ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are not clickable, so item clicks reach only song rows.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return getHeaderView(position, convertView, parent);
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored here, so each header row is a newly inflated view.
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View headerView = mInflater.inflate(R.layout.common_header_view_item, parent, false);
        TextView txtTitle = (TextView) headerView.findViewById(R.id.GroupItem_Title);
        // The layout's default text is dark, for light screens; the queue sits on the dark panel.
        txtTitle.setTextColor(Color.WHITE);
        ExtendedTrackInfo extTrackInfo = (ExtendedTrackInfo) getItem(position);
        txtTitle.setText(extTrackInfo.extraLabel);
        return headerView;
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.mp_nowplaying_list_item, parent, false);

            holder.titleView = (TextView) convertView.findViewById(R.id.NowPlayingListFragment_Title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.NowPlayingListFragment_Subtitle);
            holder.playingFlag = (ImageView) convertView.findViewById(R.id.NowPlayingListFragment_PlayingFlag);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.NowPlayingListFragment_MoreImageView);

            AppConfig appConfig = AppConfig.getInstance();
            // Compact layout hides the more button; this is decided only when the row is first
            // created, not on rebind.
            holder.moreButton.setVisibility(appConfig.isCompactLayout() ? View.GONE : View.VISIBLE);

            TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QueueItem item = getItem(position);
        // prepare runs on every bind, before the title and subtitle are read.
        item.prepare(context);

        String songTitle = item.getTitle();
        holder.titleView.setText(songTitle);

        holder.subtitleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getArtist())) {
            holder.subtitleView.setText(item.getArtist());
        } else if (!TextUtils.isEmpty(item.getAlbum())) {
            holder.subtitleView.setText(item.getAlbum());
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            // Text is cleared too, so a recycled row cannot show an earlier item's subtitle if it
            // becomes visible again.
            holder.subtitleView.setText("");
        }

        // A new listener is set on each bind, so a recycled button always refers to the item now
        // bound to that row.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemActionListener != null) {
                    itemActionListener.onMoreClick(item);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView playingFlag;
        ImageView moreButton;
    }

    public interface OnItemActionListener {
        void onMoreClick(QueueItem item);
    }
}
