/*
 * Adapter for album rows that, while it holds no items, reports one disabled placeholder row
 * instead of an empty list. getCount decides this and records it in emptyHeaderShown, which
 * isEnabled, getItemViewType, getView and findById then read, so their answers follow the latest
 * getCount call. Real rows reuse AlbumViewHolder tags, load a cover image and show a more button
 * only when clickListener is set.
 */
package app.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.musyapp.R;

import orion.app.ui.common.AlbumItemView;
import orion.app.ui.common.HeaderArrayAdapter;
import orion.lib.services.album.AlbumEntry;

public class AlbumListAdapter extends ArrayAdapter<Post> {

	public class AlbumViewHolder extends MemberSummaryHolder {

		public ImageView moreButton;
	}

	/**
	 * Rewritten by every getCount call; true while the adapter holds no items.
	 */
	public boolean emptyHeaderShown = false;
	/**
	 * While null, every row hides its more button.
	 */
	public HeaderArrayAdapter.ItemListener clickListener;

	public AlbumListAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public int getCount() {

		// An empty list still shows one placeholder row when the empty header is enabled.
		int superResult = super.getCount();
		if (hasEmptyHeader()) {
			if (superResult == 0) {
				emptyHeaderShown = true;
				return 1;
			} else {
				emptyHeaderShown = false;
				return superResult;
			}
		} else {
			emptyHeaderShown = superResult == 0;
			return superResult;
		}
	}

	@Override
	public boolean isEnabled(int position) {

		if (hasEmptyHeader() && position == 0 && emptyHeaderShown) {
			return false;
		}
		return true;
	}

	@Override
	public int getViewTypeCount() {

		// Two view types, 0 for album rows and 1 for the placeholder, so the list recycles them
		// separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		if (hasEmptyHeader() && position == 0 && emptyHeaderShown) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View resultView = null;
		if (hasEmptyHeader() && getItemViewType(position) == 1) {
			resultView = createEmptyHeader(parent);
		} else {
			AlbumViewHolder holder = null;
			if (convertView != null) {
				holder = (AlbumViewHolder) convertView.getTag();
			}
			// A recycled view without an AlbumViewHolder tag is replaced by a new AlbumItemView.
			if (convertView == null || holder == null) {
				holder = new AlbumViewHolder();
				AlbumItemView v = new AlbumItemView(getContext());
				resultView = v;
				holder.title = v.titleView;
				holder.subtitle = v.subtitleView;
				holder.thumbnail = v.thumbnailView;
				holder.moreButton = v.moreButton;
				v.setTag(holder);
			} else {
				resultView = convertView;
			}

			final AlbumEntry album = (AlbumEntry) getItem(position);
			holder.title.setText(album.title);
			holder.subtitle.setText(album.artistName);

			// The thumbnail is tagged with the row position it was bound for.
			holder.thumbnail.setTag(Integer.valueOf(position));
			String avatarUrl = album.coverUrl;
			// Image choice: coverUrl first, then ogImageUrl, else the default circle drawable,
			// which also serves as the loading placeholder.
			if (!TextUtils.isEmpty(avatarUrl)) {
				ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, avatarUrl, R.drawable.circle_default_drawable);
			} else {
				String ogImageUrl = album.ogImageUrl;
				if (!TextUtils.isEmpty(ogImageUrl)) {
					ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(holder.thumbnail, ogImageUrl, R.drawable.circle_default_drawable);
				} else {
					holder.thumbnail.setImageResource(R.drawable.circle_default_drawable);
				}
			}

			holder.moreButton.setVisibility(clickListener != null ? View.VISIBLE : View.GONE);
			if (clickListener != null) {
				holder.moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemAction(album, position);
					}
				});
			}
		}

		return resultView;
	}

	protected View createEmptyHeader(ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(getContext());

		View emptyHeader = mInflater.inflate(R.layout.common_empty_header_view_item, parent, false);
		emptyHeader.setEnabled(false);
		return emptyHeader;
	}

	public Post findById(String entryId) {

		// Returns null while the placeholder shows, since no real items exist then; otherwise a
		// linear search by id without case. entryId must not be null.
		if (!emptyHeaderShown) {
			for (int i = 0; i < getCount(); i++) {
                Post item = (Post) getItem(i);
				if (entryId.equalsIgnoreCase(item.id)) {
					return item;
				}
			}
			return null;
		}

		return null;
	}

	protected boolean hasEmptyHeader() {
		return true;
	}
}
