/*
 * Shows saved searches under a titled header and lets the user pick one of them as the push
 * target. Tapping a row calls selectTarget, which replaces any earlier choice. It then redraws the
 * rows so only that row shows its check icon, and tells the PushTargetListener whether anything is
 * selected.
 */
package app.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.ArrayList;

import orion.app.ui.common.HeaderArrayAdapter;

public class PushTargetAdapter extends HeaderArrayAdapter<SavedSearch> {
	/**
	 * Kept as a list but never holds more than one entry, because selectTarget clears it before
	 * adding.
	 */
	private ArrayList<SavedSearch> selectedItems = new ArrayList<SavedSearch>();
	private PushTargetListener selectionListener;

	public interface PushTargetListener {
		void onSelectionChanged(boolean hasSelection);
	}

	public PushTargetAdapter(Context context, PushTargetListener listener) {
		super(context);

		selectionListener = listener;
	}

	public void selectTarget(SavedSearch target) {
		selectedItems.clear();
		selectedItems.add(target);
        notifyDataSetChanged();

        if (selectionListener != null) {
			selectionListener.onSelectionChanged(hasSelection());
		}
	}

	public boolean hasSelection() {
		return selectedItems.size() > 0;
	}

	public SavedSearch getSelectedTarget() {
		return selectedItems.size() > 0 ? selectedItems.get(0) : null;
	}

	/**
	 * The listener is called even when nothing was selected, so the caller always gets a fresh
	 * onSelectionChanged(false).
	 */
	public void clearSelection() {
		if (selectedItems.size() > 0) {
			selectedItems.clear();
		}

		if (selectionListener != null) {
			selectionListener.onSelectionChanged(hasSelection());
		}
	}

	@Override
	protected String getHeaderTitle() {
		return getContext().getResources().getString(R.string.PushTargetFragment_Targets);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		PushTargetViewHolder holder = null;
		
		if (convertView != null) {
			// A recycled view with a null tag is rebuilt below; any other tag must be a
			// PushTargetViewHolder.
			holder = (PushTargetViewHolder) convertView.getTag();
		}
		
		if (convertView == null || holder == null) {
			holder = new PushTargetViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(R.layout.push_target_list_view_item, parent, false);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ListItem_CheckImageView);
			holder.titleView = (TextView) convertView.findViewById(R.id.ListItem_Title);

			holder.checkIcon.setVisibility(View.INVISIBLE);
			TabIcons.bindHighlightOnTouch(getContext(), holder.checkIcon, R.drawable.ic_22_check);
			convertView.setTag(holder);
		}

        final SavedSearch target = getItem(position);
		holder.titleView.setText(target.name);
		
		// Membership uses SavedSearch equality, and the icon is set both ways because a recycled
		// row keeps the previous row's visibility.
		if (selectedItems.contains(target)) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}

        // A new listener is bound on each call so it captures this position's target rather than
        // the one the recycled view showed last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTarget(target);
            }
        });

		return convertView;
	}

	static class PushTargetViewHolder {
		ImageView checkIcon;
		TextView titleView;
	}
}
