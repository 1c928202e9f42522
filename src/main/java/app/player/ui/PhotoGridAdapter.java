/*
 * Backs a photo picker grid in which each picked image Uri gets a thumbnail cell with a delete
 * button, and one add cell always follows the last photo. getView sends the last position to the
 * add cell and every other position to a photo cell. Both cell kinds are built from
 * GridViewPhotoItem and told apart by the type of their holder tag. Clicks go out through the
 * public listener field, and the delete button carries its row position as a view tag so the
 * shared remove handler knows which Uri to drop.
 */
package app.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.musyapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Collection;

import orion.app.ui.common.GridViewPhotoItem;

public class PhotoGridAdapter extends ArrayAdapter {
	/**
	 * Holds the grid's items instead of the ArrayAdapter's own storage, because add, addAll and
	 * getCount are all redirected to this list.
	 */
	private ArrayList<Uri> photoUris = new ArrayList<Uri>();

	static class PhotoAddViewHolder {
		public ImageView imageView;
	}

	public interface PhotoGridListener {
		void onAddClicked();
		
		void onRemoveClicked();
	}

	private final View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onAddClicked();
			}
		}
	};
	/**
	 * The tag is the position set in getPhotoView on each bind, so it matches the current row even
	 * in a recycled cell, and the range check ignores an out-of-range tag. Removal happens only
	 * while a listener is set, and the grid is refreshed before onRemoveClicked, so the listener
	 * sees the shortened list.
	 */
	private final View.OnClickListener removeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				Object tag = v.getTag();
				if (tag instanceof Integer) {
					int position = (Integer) tag;
					if (position >= 0 && position < photoUris.size()) {
						photoUris.remove(position);
						notifyDataSetChanged();

						if (listener != null) {
							listener.onRemoveClicked();
						}
					}
				}
			}
		}
	};
	public PhotoGridListener listener;

	/**
	 * Thumbnails are cached in memory only, downsampled by powers of two and stored as ARGB_4444,
	 * which uses two bytes per pixel instead of the four of ARGB_8888.
	 */
	private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .cacheOnDisk(false)
            .build();

	@Override
	public void add(Object object) {
		// Anything passed through the ArrayAdapter API must be a Uri or the cast throws
		// ClassCastException; a null is dropped by addPhoto.
		addPhoto((Uri) object);
	}

	public PhotoGridAdapter(Context context) {
		super(context, 0);
	}

	public ArrayList<String> getPhotoPaths() {
		ArrayList<String> paths = new ArrayList<String>();

        // Uris whose path cannot be resolved are skipped, so with three Uris and one unresolvable,
        // only two paths come back.
        for (Uri uri : photoUris) {
            String path = UriUtils.getPath(getContext(), uri);
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }

        return paths;
    }

	public boolean hasPhotos() {
		return photoUris.size() > 0;
	}

	@Override
	public void addAll(Collection collection) {
		photoUris.addAll((Collection<Uri>) collection);
		notifyDataSetChanged();
	}

	public void addPhoto(Uri uri) {
		if (uri != null) {
			photoUris.add(uri);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The extra slot is the add cell: with three photos the count is 4, and position 3 shows
		// the add button.
		return photoUris.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == photoUris.size()) {
			return getAddView(convertView);
		} else {
			return getPhotoView(position, convertView);
		}
	}

	private View getAddView(View convertView) {
		PhotoAddViewHolder holder = null;

		// A recycled photo cell has a different holder type, so it fails this check and a fresh
		// add cell is built instead.
		if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof PhotoAddViewHolder) {
                holder = (PhotoAddViewHolder) tag;
            }
		}

		if (convertView == null || holder == null) {
			holder = new PhotoAddViewHolder();

            GridViewPhotoItem contentView = new GridViewPhotoItem(getContext());
			holder.imageView = contentView.thumbnailView;

            convertView = contentView;
			convertView.setTag(holder);
		}

		holder.imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
		Drawable d = TabIcons.plainNormalIcon(getContext(), R.drawable.ic_22_add);
		holder.imageView.setImageDrawable(d);
		
		// Disable add button when max selected count reached
		if (photoUris.size() == 5) {
			// INVISIBLE rather than GONE keeps the cell's space in the grid.
			holder.imageView.setOnClickListener(null);
			holder.imageView.setVisibility(View.INVISIBLE);
		} else {
			holder.imageView.setOnClickListener(addClickListener);
			holder.imageView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private View getPhotoView(int position, View convertView) {
		MemberSummaryHolder holder = null;
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag instanceof MemberSummaryHolder) {
				holder = (MemberSummaryHolder) tag;
			}
		}

		if (convertView == null || holder == null) {
			holder = new MemberSummaryHolder();

			GridViewPhotoItem contentView = new GridViewPhotoItem(getContext());
			holder.thumbnail = contentView.thumbnailView;
			holder.moreIcon = contentView.deleteButton;
			
			holder.moreIcon.setVisibility(View.VISIBLE);
			TabIcons.bindHighlightOnTouchDark(getContext(), holder.moreIcon, R.drawable.ic_16_delete);

            convertView = contentView;
			convertView.setTag(holder);
		}

		holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

		Uri photoUri = photoUris.get(position);
		final String path = UriUtils.getPath(getContext(), photoUri);
        if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.thumbnail, imageOptions);
        }
		
		holder.moreIcon.setTag(position);
		holder.moreIcon.setOnClickListener(removeClickListener);
		return convertView;
	}
}
