/*
 * Renders BioItem rows with two layouts: a label and value pair for most items, and a single text
 * view holding only the value for type 7 items. Each layout caches its text views in a holder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package app.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.musyapp.R;

public class BioListAdapter extends ArrayAdapter<BioItem> {
    public BioListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2 to match the two values, 0 and 1, that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType (int position) {
        // Type 7 maps to view type 1 and every other type to 0; the list only recycles a view into
        // a row of the same view type.
        return getItem(position).type == 7 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            BioRowViewHolder holder = null;
            if (convertView != null) {
                holder = (BioRowViewHolder) convertView.getTag();
            }
            // A recycled view without a holder tag is replaced by a fresh inflation rather than
            // reused.
            if (convertView == null || holder == null) {
                holder = new BioRowViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.bio_list_view_item, parent, false);
                holder.leftTitleView = (TextView) convertView.findViewById(R.id.ListItem_LeftTitle);
                holder.rightTitleView = (TextView) convertView.findViewById(R.id.ListItem_RightTitle);

                convertView.setTag(holder);
            }

            BioItem bio = getItem(position);
            holder.leftTitleView.setText(bio.label);
            holder.rightTitleView.setText(bio.value);
        } else {
            BiographyViewHolder holder = null;
            if (convertView != null) {
                holder = (BiographyViewHolder) convertView.getTag();
            }
            if (convertView == null || holder == null) {
                holder = new BiographyViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.bio_biography_list_view_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);

                convertView.setTag(holder);
            }

            BioItem bio = getItem(position);
            // The biography row shows only the value; its label is not displayed.
            holder.titleView.setText(bio.value);
        }

        return convertView;
    }

    static class BioRowViewHolder {
        TextView leftTitleView;
        TextView rightTitleView;
    }

    static class BiographyViewHolder {
        TextView titleView;
    }
}
