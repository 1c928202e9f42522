/*
 * Renders a list of playlists, one row per PlaylistEntry, on top of HeaderArrayAdapter, whose
 * header row comes from createHeaderView. getItemView picks one of two row layouts from the
 * entry's type: a type equal to "MusicVideo" in any letter case gets the music-video layout and a
 * video-count subtitle, and anything else gets the song layout. A recycled row is reused only when
 * its tag holds the ViewHolder subclass for the needed layout, so the two layouts never get mixed.
 * The more button passes the tapped entry and its position to the itemListener field, which the
 * owning fragment sets.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.playlist.model.PlaylistEntry;

public class PlaylistAdapter extends HeaderArrayAdapter<PlaylistEntry> {

	public PlaylistAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getHeaderTitle() {
		return null;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position reports as enabled, so taps on any row reach the list's item click
		// listener.
		return true;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		final PlaylistEntry item = (PlaylistEntry) getItem(position);

		final String TYPE_MUSIC_VIDEO = "MusicVideo";

		String type = item.type;
		// A null type falls through to the song layout. For example "musicvideo" sets displayMv to
		// true, while "Song" or null leaves it false.
		boolean displayMv = false;
		if (type != null) {
			if (type.equalsIgnoreCase(TYPE_MUSIC_VIDEO)) {
				displayMv = true;
			}
		}

		// The tag of a recycled view holds the holder stored when that view was inflated; a view
		// without a tag yields null and forces a fresh inflate below.
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (!displayMv) {

			// A recycled song row is reused as is. A missing view, a missing holder or a
			// MusicVideoHolder tag means the view came from the other layout, so a new song row is
			// inflated and its children are looked up once and cached in the holder.
			if (convertView == null || viewHolder == null
					|| !(viewHolder instanceof SongHolder)) {
				viewHolder = new SongHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.playlist_view_item_type_song, parent, false);

				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.ListItem_ThumbnailImageView);

				viewHolder.moreButton = (ImageView) convertView
						.findViewById(R.id.ListItem_MoreImageView);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.ListItem_Title);
				viewHolder.subtitle = (TextView) convertView
						.findViewById(R.id.ListItem_Subtitle);

				// Storing the holder in the tag lets later calls for this view skip the
				// findViewById lookups.
				convertView.setTag(viewHolder);
			}

		} else {

			// Mirrors the song branch: only a view tagged with a MusicVideoHolder is reused.
			if (convertView == null || viewHolder == null
					|| !(viewHolder instanceof MusicVideoHolder)) {
				viewHolder = new MusicVideoHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.playlist_view_item_type_mv, parent, false);

				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.ListItem_ThumbnailImageView);

				viewHolder.moreButton = (ImageView) convertView
						.findViewById(R.id.ListItem_MoreImageView);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.ListItem_Title);
				viewHolder.subtitle = (TextView) convertView
						.findViewById(R.id.ListItem_Subtitle);

				convertView.setTag(viewHolder);
			}

		}

		// set title
		viewHolder.title.setText(item.name);

		// set sub title
		if (!displayMv) {
			// getQuantityString takes the count twice, once to pick the plural form and once as
			// the format argument; itemCount 1 selects the singular text and fills in 1.
			viewHolder.subtitle.setText(getContext().getResources()
					.getQuantityString(R.plurals.PlaylistListFragment_TotalSongs,
							item.itemCount, item.itemCount));

		} else {
			viewHolder.subtitle.setText(getContext().getResources()
					.getQuantityString(R.plurals.PlaylistListFragment_TotalMV,
							item.itemCount, item.itemCount));
		}

		// load thumbnail
		viewHolder.thumbnail.setImageResource(R.drawable.circle_default_drawable);

		// The default circle set just above means a recycled row never keeps the previous entry's
		// image; a remote load starts only when a thumbnail URL is present.
		if (!TextUtils.isEmpty(item.thumbnailUrl)) {

			ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(viewHolder.thumbnail,
					item.thumbnailUrl, R.drawable.circle_default_drawable);
		}

		// hide more button if no listener
		if (this.itemListener == null) {
			// With no itemListener the button has nothing to call, so it is removed from the
			// layout.
			viewHolder.moreButton.setVisibility(View.GONE);
		}

		// setup on click more button
		viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is read at click time rather than at bind time, and item and
				// position are the final values captured for this bind.
				if (PlaylistAdapter.this.itemListener != null) {
					PlaylistAdapter.this.itemListener.onItemAction(item, position);
				}

			}
		});

		return convertView;
	}

	@Override
	protected View createHeaderView(ViewGroup parent) {

		// Inflated fresh on each call: a new-playlist icon plus the create-a-playlist title.
		final View view = LayoutInflater.from(getContext()).inflate(
				R.layout.group_view_create_item, parent, false);

		final ImageView thumbnail = (ImageView) view
				.findViewById(R.id.GroupItem_ThumbnailImageView);

		Drawable drawable = TabIcons.plainNormalIcon(getContext(),
				R.drawable.ic_25_playlist_new);
		thumbnail.setImageDrawable(drawable);

		final TextView title = (TextView) view.findViewById(R.id.GroupItem_Title);
		title.setText(getContext().getResources().getString(
				R.string.PlaylistFragment_Create_A_Playlist));

		return view;
	}

	@Override
	protected View createEmptyHeaderView(ViewGroup parent) {
		// The empty-list header is the same create row, so a user with no playlists can still make
		// one.
		return createHeaderView(parent);
	}

	static class ViewHolder {

		public ImageView thumbnail;
		public ImageView moreButton;
		public TextView title;
		public TextView subtitle;

	}

	static class SongHolder extends ViewHolder {
	}

	static class MusicVideoHolder extends ViewHolder {
	}

}
