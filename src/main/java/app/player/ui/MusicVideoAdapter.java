/*
 * Turns music video entries into MvItemView rows and exposes them as a list for playback. getView
 * reuses a row when its tag holds a holder and resets the thumbnail to a placeholder. It then
 * fills the thumbnail from a background task for entries with a positive mediaId, or otherwise
 * from a URL field, and points the more button at itemListener. getVideos gathers every
 * MusicVideoEntry item for the caller.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.musyapp.R;

import java.util.ArrayList;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.app.ui.common.MvItemView;
import orion.lib.services.musicvideo.model.MusicVideoEntry;

public class MusicVideoAdapter extends AlbumListAdapter {
	public MusicVideoAdapter(Context context) {
		super(context);
	}

	@Override
	protected boolean hasEmptyHeader() {
		return false;
	}

	public ArrayList<MusicVideoEntry> getVideos() {
		ArrayList<MusicVideoEntry> videos = new ArrayList<MusicVideoEntry>();
		if (getCount() > 0) {
			int offset = 0;
			if (hasEmptyHeader()) {
				offset++;
			}
			// With no empty header the offset is 0, so 3 items give indexes 0 to 2. Elements that
			// are not MusicVideoEntry are skipped, and an empty adapter gives an empty list.
			for (int i = 0, l = getCount() - offset; i < l; i++) {
				Object data = getItem(i);
				if (data != null && data instanceof MusicVideoEntry) {
					videos.add((MusicVideoEntry) data);
				}
			}
		}
		return videos;
	}
	
	public HeaderArrayAdapter.ItemListener itemListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// hasEmptyHeader returns false here, so this branch never runs for this adapter.
		if (hasEmptyHeader() && getItemViewType(position) == 1) {
			return createEmptyHeader(parent);
		}
		MusicVideoViewHolder holder = null;
		if (convertView != null) {
			holder = (MusicVideoViewHolder) convertView.getTag();
		}
		if (convertView == null || holder == null) {
			holder = new MusicVideoViewHolder();
			MvItemView itemView = new MvItemView(getContext());
			convertView = itemView;
			holder.title = itemView.titleView;
			holder.thumbnail = itemView.thumbnailView;
			holder.moreButton = itemView.moreButton;
			convertView.setTag(holder);
		}
		final MusicVideoEntry video = (MusicVideoEntry) getItem(position);
		holder.title.setText(video.url);
		holder.thumbnail.setTag(Integer.valueOf(position));
		holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
		// Thumbnail sources are tried in order: a VideoThumbnailTask for a positive mediaId, else
		// the mimeType field as a URL, else the quality field. If all are empty, the placeholder
		// stays.
		if (video.mediaId > 0) {
			TaskExecutor.executeTask(new VideoThumbnailTask(holder.thumbnail,
					video.title), new Void[0]);
		} else {
			String mimePath = video.mimeType;
			if(!TextUtils.isEmpty(mimePath)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail,
						mimePath, R.drawable.circle_default_drawable);
			} else {
				String imgUrl = video.quality;
				if(!TextUtils.isEmpty(imgUrl)) {
					ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail,
							imgUrl, R.drawable.circle_default_drawable);
				}
			}
		}
		// Set again on every bind so a recycled row reports its current video and position.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemAction(video, position);
				}
			}
		});
		return convertView;

	}

	/**
	 * Adds the more button to the title and thumbnail fields inherited from MemberSummaryHolder.
	 */
	public class MusicVideoViewHolder extends MemberSummaryHolder {
		public ImageView moreButton;
	}

}
