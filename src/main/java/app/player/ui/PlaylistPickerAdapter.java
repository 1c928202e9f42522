package app.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.musyapp.R;

import java.util.ArrayList;

import orion.lib.services.playlist.model.PlaylistEntry;

public class PlaylistPickerAdapter extends PlaylistAdapter {

	public interface SelectionListener {
		/**
		 * Metodo invocato quando lo stato dell'adapter' cambia
		 * 
		 * @param hasSelection
		 *            True se l'adapter ha almeno una selezione
		 * @return void
		 */
		void onSelectionChanged(boolean hasSelection);
	}

	public SelectionListener listener;
	
	private ArrayList<PlaylistEntry> selectedEntries = new ArrayList<PlaylistEntry>();

	public PlaylistPickerAdapter(Context context) {
		super(context);
	}

	/**
	 * Seleziona un entry
	 * 
	 * @param entry
	 *            Entry da aggiungere
	 * @return void
	 */
	public void selectEntry(PlaylistEntry entry) {
		// Clearing before the add keeps at most one entry selected, so the contains check always
		// passes and picking a row replaces the previous choice.
		selectedEntries.clear();
		if (!selectedEntries.contains(entry)) {
			selectedEntries.add(entry);
		}
		// The redraw comes before the callback, so check marks are already updated when the
		// listener reacts.
		this.notifyDataSetChanged();
		if (listener != null) {
			listener.onSelectionChanged(this.hasSelection());
		}
	}

	/**
	 * Verifica se l'adapter è utilizzabile
	 * 
	 * @return True se l'utente ha selezionato almeno un entry, False altrimenti
	 */
	public boolean hasSelection() {
		return selectedEntries.size() > 0;
	}

	/**
	 * Restituisce gli entry selezionati
	 * 
	 * @return Lista degli entry selezionati
	 */
	public ArrayList<PlaylistEntry> getSelectedEntries() {
		// Returns the live list rather than a copy; changes made by the caller affect the
		// selection without redraw or callback.
		return selectedEntries;
	}

	/**
	 * Elimina tutte le selezioni
	 * 
	 * @return void
	 */
	public void clearSelection() {
		selectedEntries.clear();
		this.notifyDataSetChanged();
		if (listener != null) {
			// The listener is told there is no selection even when nothing was selected before.
			listener.onSelectionChanged(false);
		}
	}

	@Override
	protected View getItemView(int position, View convertView,
			ViewGroup parent) {

		View rowView = super.getItemView(position, convertView, parent);
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		final PlaylistEntry entry = this.getItem(position);
		
		// The check-mark binding runs for every row with a non-null entry, fresh or recycled.
		if (entry != null) {
			// rebind views to data

			holder.moreButton.setImageDrawable(TabIcons.plainNormalIcon(
					getContext(), R.drawable.ic_22_check));

			// Removes the base adapter's click handler so the check icon does not react to taps.
			holder.moreButton.setOnClickListener(null);
			
			if (selectedEntries.contains(entry)) {
				holder.moreButton.setVisibility(View.VISIBLE);
			} else {
				holder.moreButton.setVisibility(View.INVISIBLE);
			}
		}
		
		// The whole row selects its entry; a null entry from getItem is passed to selectEntry
		// unchanged.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlaylistPickerAdapter.this.selectEntry(entry);
			}
		});
		

		return rowView;
	}


}
