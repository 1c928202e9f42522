/*
 * Grid of albums loaded through the album API; a tap opens the album's detail fragment or its
 * external link. The loadInFirst argument, true by default, is read before superclass setup and
 * decides whether paging is enabled. onShown reloads when the adapter last showed its empty
 * placeholder, and comment-count events for a listed album trigger a redraw.
 */
package app.player.ui;

import com.squareup.otto.Subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import orion.app.ui.common.SearchGridFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.album.AlbumFactory;

public class AlbumListFragment extends SearchGridFragment {

	private boolean loadInFirst;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Missing arguments or a missing key both give true.
		loadInFirst = getArguments() == null || getArguments().getBoolean("loadInFirst", true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		EventBusHolder.getInstance().register(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		EventBusHolder.getInstance().unregister(this);
	}

	@Override
	public void onShown() {
		// Only an adapter showing its empty placeholder triggers a reload, with the progress
		// indicator turned on first.
		if (adapter != null && adapter instanceof AlbumListAdapter) {
			if (((AlbumListAdapter) adapter).emptyHeaderShown) {
				setProgressShown(true);
				reload();
			}
		}
	}

	@Override
	protected boolean isPagingEnabled() {
		return loadInFirst;
	}

	@Override
	protected PostApi getApi() {
		// The loader is built once and kept for later calls.
		if (loader == null) {
			loader = new AlbumFactory(AppConfig2.getInstance().getHttpClient()).getApi();
		}
		return loader;
	}

	@Override
	protected String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Albums);
	}

	@Override
	protected String getEntityType() {
		return "Album";
	}

	@Override
	protected ArrayAdapter createAdapter() {

		if (adapter != null) {
			return adapter;
		}

		adapter = new AlbumListAdapter(getActivity());
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int adapterPos, long row) {

		// Subtracts one from the adapter position, so position 0 opens nothing and position 3
		// opens the item at index 2.
		int position = adapterPos - 1;
		if (position >= 0) {
			AlbumEntry item = (AlbumEntry) adapter.getItem(position);
			if (item != null) {

				openAlbum(item);
			}
		}
	}

	protected void openAlbum(AlbumEntry item) {
		if (AppConfig.getInstance().isExternalLinkEnabled()
				&& item.externalLinkEnabled && !TextUtils.isEmpty(item.externalUrl)) {
			EventBusHolder.getInstance().post(new ContextKeyValue(baseActivity, item.externalUrl, item.title));
		} else {
			// Before pushing AlbumDetailFragment, posts the album as a ContextAndState event and
			// counts a view under its id and title.
			EventBusHolder.getInstance().post(new ContextAndState(baseActivity, item));
			ViewCounter.getInstance().countView(item.id, item.getTitle());
			pushFragment(AlbumDetailFragment.newInstance(item));
		}
	}


	@Subscribe
	public void changedCommentCountEvent(CommentCountChangedEvent event) {

		if (adapter != null) {
			String candidateId = event.objectId;
			String videoObjectType = event.objectType;
			// Redraws only; the count is not changed here. Null ids or types and ids not in the
			// adapter are ignored.
			if (candidateId != null
					&& videoObjectType != null
					&& videoObjectType.equalsIgnoreCase("Album")
					&& ((AlbumListAdapter) adapter).findById(candidateId) != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
