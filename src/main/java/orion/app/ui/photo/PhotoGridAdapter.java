/*
 * Backs a photo grid with PhotoEntry items, building each cell as a GridViewPhotoItem whose
 * thumbnail shows the entry's image URL or a default drawable. Each thumbnail carries its adapter
 * position as a tag. One shared click listener reads that tag and reports the position to whatever
 * PhotoClickListener is stored in clickListener. Callers can also copy out all items or look one
 * up by id.
 */
package orion.app.ui.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import app.player.ui.ImageLoaderRegistry;
import app.player.ui.MemberSummaryHolder;

import java.util.ArrayList;

import orion.app.ui.common.GridViewPhotoItem;
import orion.lib.services.photo.model.PhotoEntry;

class PhotoGridAdapter extends ArrayAdapter<PhotoEntry> {

    /**
     * Assigned by the owner after construction; while it is null, thumbnail clicks do nothing.
     */
    public PhotoClickListener clickListener;

    public PhotoGridAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Copies the items in adapter order into a new list; an empty adapter yields an empty list,
     * not null.
     */
    public ArrayList<PhotoEntry> getAllPhotos() {
        ArrayList<PhotoEntry> r = new ArrayList();
        if (getCount() > 0) {

            for (int i = 0; i < getCount(); i++) {
                r.add(getItem(i));
            }
        }
        return r;
    }

    /**
     * Linear scan with a case-insensitive id match, so "ABC" finds an entry with id "abc"; entries
     * with a null id are skipped, and null comes back when nothing matches.
     */
    public PhotoEntry findPhoto(String id) {
        for (int i = 0; i < getCount(); i++) {
            PhotoEntry photo = getItem(i);
            if (photo.id != null &&  photo.id.equalsIgnoreCase(id)) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Shared by every cell; the position comes from the view tag rather than a captured variable,
     * so a recycled cell reports the position it was last bound to.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                Object o = v.getTag();
                if (o instanceof Integer) {
                    int index = (Integer) o;
                    clickListener.onPhotoClick(index);
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberSummaryHolder h = null;

        // A recycled view without a holder tag is treated like no view at all and replaced by a
        // fresh cell.
        if (convertView != null) {
            h = (MemberSummaryHolder) convertView.getTag();
        }

        if (convertView == null || h == null) {
            h = new MemberSummaryHolder();
            convertView = new GridViewPhotoItem(getContext());
            h.thumbnail = ((GridViewPhotoItem) convertView).thumbnailView;

            convertView.setTag(h);
        }

        PhotoEntry member = getItem(position);

        // Re-tagged on every bind because a recycled thumbnail may now stand for a different
        // position.
        h.thumbnail.setTag(Integer.valueOf(position));
        h.thumbnail.setOnClickListener(itemClickListener);

        final String url = member.url;
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderRegistry.getInstance().loadUrlWithPlaceholder(h.thumbnail, url, R.drawable.circle_default_drawable);
        } else {
            h.thumbnail.setImageResource(R.drawable.circle_default_drawable);
        }

        return convertView;
    }

    public interface PhotoClickListener {
        void onPhotoClick(int position);
    }
}
