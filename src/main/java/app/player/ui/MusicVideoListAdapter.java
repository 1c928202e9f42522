/*
 * Feeds a ListView with one header row followed by one row per music video entry. The header is
 * bound to the player's current entry rather than to a list item, and shows its title, a stats
 * line and like, comment and more buttons; each track row shows a thumbnail, a title and a more
 * button. getCount, getItemViewType and getView agree on a one-row offset, so list position p maps
 * to entry p - 1. Button taps go to the single public listener, which may be null.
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

import java.util.List;

import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoListAdapter extends ArrayAdapter<MusicVideoEntry> {
	/**
	 * Set by the owner after construction; every click handler checks it for null at tap time, so
	 * it can be assigned or cleared at any point.
	 */
	public OnItemActionListener listener;

	/**
	 * ListView requires view type ids to stay within 0..getViewTypeCount()-1, which is why these
	 * are 0 and 1.
	 */
	private final int headerViewType = 0;
	private final int itemViewType = 1;
	private final Context context;

	class HeaderViewHolder {
		TextView titleView;
		TextView likeCountView;
		ImageView likeButton;
		ImageView commentButton;
		ImageView moreButton;
	}

	static class ItemViewHolder {
		ImageView thumbnailView;
		ImageView moreButton;
		TextView titleView;
	}

	public interface OnItemActionListener {
		void onLikeClicked(MusicVideoEntry entry);
		void onCommentClicked(MusicVideoEntry entry);
		void onMoreClicked(MusicVideoEntry entry);
	}

	public MusicVideoListAdapter(Context context, List<MusicVideoEntry> trackList) {
		super(context, R.layout.music_video_view_item, trackList);
		this.context = context;
	}
	

	@Override
	public int getCount() {
		int count = super.getCount();
		// The header row is added only when there is at least one entry, so an empty list shows
		// nothing at all; three entries give a count of four.
		return count > 0 ? count + 1 : count;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; ListView uses this type to hand back a recycled view of
		// the same kind, which keeps the tag casts in the two bind methods valid.
		return position == 0 ? headerViewType : itemViewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// Track rows are shifted by one to skip the header: list position 2 becomes entry index 1.
		return viewType == headerViewType ? getHeaderView(convertView, parent) : getTrackView(position - 1, convertView, parent);
	}


	private View getHeaderView(View convertView, ViewGroup parent) {
		final HeaderViewHolder holder;
		// Child views are looked up once at inflation and cached in the tag holder; recycled views
		// reuse them.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.music_video_header_item, parent, false);
			holder.titleView = convertView.findViewById(R.id.MusicNowPlaying_SongTitle);
			holder.likeCountView = convertView.findViewById(R.id.ShareTextControl_LikeTextView);
			holder.likeButton = convertView.findViewById(R.id.ShareControl_LikeImageView);
			TabIcons.bindHighlightOnTouch(context, holder.likeButton, R.drawable.ic_16_like);
			holder.commentButton = convertView.findViewById(R.id.ShareControl_CommentImageView);
			TabIcons.bindHighlightOnTouch(context, holder.commentButton, R.drawable.ic_16_comment);
			holder.moreButton = convertView.findViewById(R.id.ShareControl_MoreImageView);
			TabIcons.bindHighlightOnTouch(context, holder.moreButton, R.drawable.ic_16_more);
			// Compact-layout visibility is applied only when the header is first inflated, so a
			// recycled header keeps the setting from that moment.
			convertView.findViewById(R.id.MusicNowPlaying_BottomControlContainer).setVisibility(AppConfig.getInstance().isCompactLayout() ? View.GONE : View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Read from the player on every bind, so refreshing the adapter after the current index or
		// like state changes repaints the header.
		final MusicVideoEntry entry = MusicVideoPlayer.instance.getCurrentEntry();
		holder.titleView.setText(entry.url);

		// The like icon's toggled state follows entry.flagged.
		TabIcons.bindToggledTouch(context, holder.likeButton, R.drawable.ic_16_like, entry.flagged, false);

		String stats = StatsFormatter.formatCounts(context, entry.likesCount,
				entry.commentsCount, entry.viewsCount);
		// An empty stats string hides the line instead of leaving an empty gap.
		if (!TextUtils.isEmpty(stats)) {
			holder.likeCountView.setText(stats);
			holder.likeCountView.setVisibility(View.VISIBLE);
		} else {
			holder.likeCountView.setVisibility(View.GONE);
		}

		// Handlers are reassigned on every bind because the view may be recycled; each captures
		// the entry being bound now.
		holder.likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLikeClicked(entry);
				}
			}
		});

		holder.commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCommentClicked(entry);
				}
			}
		});

		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoreClicked(entry);
				}
			}
		});

		return convertView;
	}

	private View getTrackView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			holder = new ItemViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.music_video_view_item, parent, false);
			holder.thumbnailView = convertView.findViewById(R.id.ListItem_ThumbnailImageView);
			holder.moreButton = convertView.findViewById(R.id.ListItem_MoreImageView);
			holder.titleView = convertView.findViewById(R.id.ListItem_Title);
			holder.moreButton.setVisibility(AppConfig.getInstance().isCompactLayout() ? View.GONE : View.VISIBLE);
			TabIcons.bindHighlightOnTouch(getContext(), holder.moreButton, R.drawable.ic_16_more);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder)convertView.getTag();
		}

		// position is already the entry index with the header removed.
		final MusicVideoEntry entry = getItem(position);

		// The thumbnail is tagged with the entry index, not the list position.
		holder.thumbnailView.setTag(position);
		holder.titleView.setText(entry.url);
		// Reset to the placeholder first so a recycled row never shows the previous entry's image
		// while a new one loads or when this entry has none.
		holder.thumbnailView.setImageResource(R.drawable.circle_default_drawable); // set default

		// One image source is chosen in order: mediaId above zero starts a background thumbnail
		// task from entry.title; otherwise a non-empty mimeType is loaded as a URL; otherwise a
		// non-empty quality; if none apply the placeholder stays. With mediaId 0, an empty
		// mimeType and a set quality, quality is loaded.
		if (entry.mediaId > 0) {
			TaskExecutor.executeTask(new VideoThumbnailTask(holder.thumbnailView, entry.title));
		} else {
			String thumbUrl = entry.mimeType;
			if (!TextUtils.isEmpty(thumbUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnailView,
						thumbUrl, R.drawable.circle_default_drawable);
			} else {
				String albumArt = entry.quality;
				if (!TextUtils.isEmpty(albumArt)) {
					ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnailView,
							albumArt, R.drawable.circle_default_drawable);
				}
			}
		}

		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoreClicked(entry);
				}
			}
		});

		return convertView;
	}

}
