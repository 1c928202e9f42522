/*
 * Album list whose pages come from a keyword search, read from the searchKeyword argument, instead
 * of the plain album listing.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.musyapp.R;

public class SearchAlbumsFragment extends AlbumListFragment {

	private String searchKeyword = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		if (getArguments() != null) {
			searchKeyword = getArguments().getString("searchKeyword");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected String getDefaultTitle() {
		return getString(R.string.MainTabFragment_Search);
	}

	@Override
	protected boolean hasHeader() {
		return false;
	}

	@Override
	protected void loadPage(int page) {

		if (!loading) {
			loading = true;
			if (!TextUtils.isEmpty(searchKeyword)) {
				// Pages count from 1: page 1 gives offset 0, and page 3 with a pageSize of 20
				// gives offset 40; page 0 is clamped to offset 0.
				int pageNumber = Math.max(page - 1, 0);
				int offset = pageNumber * pageSize;
                getRequester().search(getEntityType(), searchKeyword, offset, pageSize, null, callback);
			} else {
				// Without a keyword nothing is requested: paging is marked finished and loading is
				// cleared.
				reachedEnd = true;
				loading = false;
				setContentHidden(false);
			}
		}
	}
}
