/*
 * Renders the items of one playlist, each a PlaylistItemEntry whose object is either a SongEntry
 * or a MusicVideoEntry, using two view types chosen from objectType. getItemViewType is the single
 * classifier: the song and video getters, getView and the fragment's click handling all branch on
 * its result of 0 or 1 and cast item.object to match. An editMode flag, set through setEditMode,
 * swaps the more button for a drag handle on every row. The more button reports taps to the public
 * listener field, and getAllItems returns the current order for saving after a reorder.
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

import java.util.ArrayList;

import orion.lib.services.musicvideo.model.MusicVideoEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;
import orion.lib.services.song.model.SongEntry;

public class PlaylistItemAdapter extends ArrayAdapter<PlaylistItemEntry> {

	public interface ItemMenuListener {

		/**
		 * Receives the entry whose more button was tapped and its position in this adapter.
		 */
		void onItemMenuClick(PlaylistItemEntry media, int position);

	}

	/**
	 * Assigned directly by the owning fragment; while it is null, taps on the more button do
	 * nothing.
	 */
	public ItemMenuListener listener;

	/**
	 * Read on each getView call, so a change only shows once rows are rebound.
	 */
	private boolean editMode;

	public PlaylistItemAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own layouts and never relies on the
		// ArrayAdapter default.
		super(context, 0);
	}

	/**
	 * Collects, in list order, the objects of rows classified as type 0 and casts them to
	 * SongEntry; music-video rows are skipped, and an empty adapter gives an empty list.
	 */
	public ArrayList<SongEntry> getSongs() {

		ArrayList<SongEntry> result = new ArrayList<SongEntry>();

		int count = getCount();
		if (count > 0) {

			for (int i = 0; i < count; i++) {

				PlaylistItemEntry item = getItem(i);

				int type = getItemViewType(i);
				if (type == 0) {
					result.add((SongEntry) item.object);
				}

			}

		}

		return result;
	}

	/**
	 * Same walk as getSongs but keeps the type 1 rows, cast to MusicVideoEntry.
	 */
	public ArrayList<MusicVideoEntry> getMusicVideos() {

		ArrayList<MusicVideoEntry> result = new ArrayList<MusicVideoEntry>();

		int count = getCount();
		if (count > 0) {

			for (int i = 0; i < count; i++) {

				PlaylistItemEntry item = getItem(i);

				int type = getItemViewType(i);
				if (type == 1) {
					result.add((MusicVideoEntry) item.object);
				}

			}

		}

		return result;
	}

	/**
	 * A new list holding the entries in current display order, which includes any drag moves,
	 * since drops remove and reinsert items in this adapter.
	 */
	public ArrayList<PlaylistItemEntry> getAllItems() {

		ArrayList<PlaylistItemEntry> result = new ArrayList<PlaylistItemEntry>();

		int count = getCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				result.add(getItem(i));
			}
		}
		return result;
	}

	public void setEditMode(boolean value) {
		editMode = value;
		// notifyDataSetChanged makes the list rebind visible rows so getView applies the new mode
		// to their buttons.
		notifyDataSetChanged();
	}

	/**
	 * Overridable; returning false hides the more button whenever edit mode is off.
	 */
	protected boolean isMoreVisible() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of values getItemViewType returns (0 and 1), so the list keeps a
		// separate recycle pool per type and a convertView always comes from the matching layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		PlaylistItemEntry item = getItem(position);
		String objectType = item.objectType;

		final String TYPE_MUSIC_VIDEO = "MusicVideo";

		// Defaults to 0 for songs; only an objectType of "MusicVideo" in any letter case gives 1.
		int result = 0;
		// display mv
		if (objectType.equalsIgnoreCase(TYPE_MUSIC_VIDEO)) {
			result = 1;
		}
		return result;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		// The type is worked out first because it decides both the layout and the cast of
		// item.object below.
		int type = getItemViewType(position);
		final PlaylistItemEntry item = getItem(position);
		final Post post = item.object;

		SongViewHolder song = null;
		MusicVideoViewHolder mv = null;

		// type = 1 => mv
		ImageView moreButton = null;
		ImageView dragButton = null;

		if (type == 1) {

			if (convertView != null) {
				mv = (MusicVideoViewHolder) convertView.getTag();
			}

			// Views are recycled per view type, so a non-null convertView here comes from the
			// music-video layout; a null tag still forces a fresh inflate.
			if (convertView == null || mv == null) {
				mv = new MusicVideoViewHolder();

				view = LayoutInflater.from(getContext()).inflate(
						R.layout.playlist_music_video_view_item, parent, false);

				mv.thumbnail = (ImageView) view
						.findViewById(R.id.ListItem_ThumbnailImageView);

				mv.moreButton = (ImageView) view
						.findViewById(R.id.ListItem_MoreImageView);
				mv.dragButton = (ImageView) view
						.findViewById(R.id.ListItem_DragImageView);

				mv.title = (TextView) view.findViewById(R.id.ListItem_Title);

				// Initial visibility only; the edit-mode check at the end of getView sets it again
				// on every bind.
				mv.moreButton.setVisibility(isMoreVisible() ? View.VISIBLE
						: View.GONE);
				TabIcons.bindHighlightOnTouch(getContext(), mv.moreButton,
						R.drawable.ic_16_more);
				mv.dragButton.setImageDrawable(TabIcons.normalIcon(getContext(), R.drawable.ic_22_reorder));
				view.setTag(mv);
			} else {
				view = convertView;
			}

			MusicVideoEntry musicVideo = (MusicVideoEntry) post;
			moreButton = mv.moreButton;
			dragButton = mv.dragButton;
			mv.title.setText(musicVideo.url);

			// load thumbnail
			mv.thumbnail.setImageResource(R.drawable.circle_default_drawable);
			if (!TextUtils.isEmpty(musicVideo.mimeType)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(mv.thumbnail, musicVideo.mimeType,
						R.drawable.circle_default_drawable);
			}

		}
		// type = 0 => song
		else {

			if (convertView != null) {
				song = (SongViewHolder) convertView.getTag();
			}

			if (convertView == null || song == null) {
				song = new SongViewHolder();

				view = LayoutInflater.from(getContext()).inflate(
						R.layout.playlist_song_view_item, parent,
						false);

				song.thumbnail = (ImageView) view
						.findViewById(R.id.ListItem_ThumbnailImageView);

				song.moreButton = (ImageView) view
						.findViewById(R.id.ListItem_MoreImageView);

				song.dragButton = (ImageView) view
						.findViewById(R.id.ListItem_DragImageView);

				song.title = (TextView) view.findViewById(R.id.ListItem_Title);
				song.subtitle = (TextView) view
						.findViewById(R.id.ListItem_Subtitle);
				song.duration = (TextView) view
						.findViewById(R.id.ListItem_DurationText);

				song.moreButton.setVisibility(isMoreVisible() ? View.VISIBLE
						: View.GONE);
				// The drag handle starts hidden on new rows; the edit-mode check at the end
				// decides it for each bind.
				song.dragButton.setVisibility(View.GONE);
				TabIcons.bindHighlightOnTouch(getContext(), song.moreButton,
						R.drawable.ic_16_more);
				song.dragButton.setImageDrawable(TabIcons.normalIcon(getContext(), R.drawable.ic_25_more_2));
				view.setTag(song);
			} else {
				view = convertView;
			}

			SongEntry song_entry = (SongEntry) post;
			moreButton = song.moreButton;
			dragButton = song.dragButton;
			song.title.setText(song_entry.artist);

			if (!TextUtils.isEmpty(song_entry.album)) {
				song.subtitle.setText(song_entry.album);
				song.subtitle.setVisibility(View.VISIBLE);
			}else{
				song.subtitle.setVisibility(View.GONE);
			}
			song.duration.setText(TimeFormat
					.formatDuration(song_entry.durationSeconds));

			// load thumbnail
			song.thumbnail.setImageResource(R.drawable.circle_default_drawable);
			if (!TextUtils.isEmpty(song_entry.artworkUri)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(song.thumbnail, song_entry.artworkUri,
						R.drawable.circle_default_drawable);
			}

		}

		// Runs on every bind, recycled or not, for whichever holder's more button was picked
		// above.
		TabIcons.bindHighlightOnTouch(getContext(), moreButton,
				R.drawable.ic_16_more);

		// Re-enabled and given a new listener on each bind so the click carries this row's item
		// and position, not those of the row the view showed before.
		moreButton.setEnabled(true);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onItemMenuClick(item, position);
				}

			}
		});

		// Edit mode takes precedence over isMoreVisible: the drag handle replaces the more button.
		// Outside edit mode the handle is hidden and the more button follows isMoreVisible.
		if (editMode) {
			moreButton.setVisibility(View.GONE);
			dragButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(isMoreVisible() ? View.VISIBLE : View.GONE);
			dragButton.setVisibility(View.GONE);
		}

		return view;
	}

	static class SongViewHolder {

		ImageView thumbnail;
		ImageView moreButton;
		ImageView dragButton;
		TextView duration;
		TextView title;
		TextView subtitle;

	}

	static class MusicVideoViewHolder {

		ImageView thumbnail;
		ImageView moreButton;
		ImageView dragButton;
		TextView title;

	}
}
