/*
 * Shows a paged, newest-first grid of photos for either one album or one group. The album id or
 * group id from the arguments becomes a single-entry "albumId" filter for the photo API. loadPage
 * starts each request, and photoCallback passes the results to the grid base class and then to
 * loadLikedList. Tapping a photo posts a ContextAndItems event with a copy of all loaded photos
 * and the tapped position. Between onCreate and onDestroy the fragment is on the event bus, where
 * it adjusts comment counts and removes deleted photos in place.
 */
package orion.app.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.etsy.android.grid.StaggeredGridView;
import com.musyapp.R;

import app.player.ui.CommentCountChangedEvent;
import app.player.ui.ContextAndItems;
import app.player.ui.EventBusHolder;
import app.player.ui.JsonUtils;
import app.player.ui.ListCallback;
import app.player.ui.PhotoProvider;
import app.player.ui.PostApi;
import app.player.ui.AppConfig2;
import app.player.ui.StringHolder;
import com.squareup.otto.Subscribe;
import app.player.ui.TextWrapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import orion.app.ui.common.GridListFragment;
import orion.lib.services.group.model.GroupEntry;
import orion.lib.services.photo.model.PhotoEntry;

public class PhotosInAlbumFragment extends GridListFragment implements PhotoGridAdapter.PhotoClickListener {

	private static final String ALBUM_ID_KEY = "albumId";
	private static final String TITLE_KEY = "title";
	private static final String GROUP_ENTRY_KEY = "group";
	private static final String GROUP_ID_KEY = "groupId";

	private String albumId;

	private String groupId;

	private String title;

	/**
	 * Built in the constructor from the shared HTTP client, so it exists before any page load.
	 */
	private PostApi photoService;
	
	public PhotosInAlbumFragment() {
		PhotoProvider client = new PhotoProvider(AppConfig2.getInstance().getHttpClient());
		photoService = client.getApi();
	}

	public static PhotosInAlbumFragment newAlbumInstance(final String albumId, String title) {
		PhotosInAlbumFragment fragment = new PhotosInAlbumFragment();
		Bundle args = new Bundle();
		args.putString(ALBUM_ID_KEY, albumId);
		args.putString(TITLE_KEY, title);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Group mode: loadPage builds the album filter from groupId; albumId stays unset in these
	 * arguments.
	 */
	public static PhotosInAlbumFragment newGroupInstance(GroupEntry group, String groupId, String title) {
		PhotosInAlbumFragment fragment = new PhotosInAlbumFragment();
		Bundle args = new Bundle();
		args.putParcelable(GROUP_ENTRY_KEY, group);
		args.putString(GROUP_ID_KEY, groupId);
		args.putString(TITLE_KEY, title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The fields are filled before the superclass's onActivityCreated runs, so any getTitle or
		// page load it triggers already sees them.
		final Bundle args = getArguments();
		if (args != null) {
			albumId = args.getString(ALBUM_ID_KEY);
			groupId = args.getString(GROUP_ID_KEY);
			title = args.getString(TITLE_KEY);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy so the @Subscribe methods below receive events
		// only during that span.
		EventBusHolder.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHolder.getInstance().unregister(this);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}

	@Override
	public String getTitle() {
		// Without a title argument, the generic photo tab label is used.
		return title != null ? title : getString(R.string.MainTabFragment_Photo);
	}

	@Override
	protected String getEmptyMessage() {
		return getString(R.string.Commons_No_Update);
	}

	@Override
	protected void loadPage(final int pageNumber) {
		// A call made while a request is in flight is dropped; loading is set here and is not
		// cleared anywhere in this class.
		if (!loading) {
			loading = true;
			JSONObject where = null;
			if (!TextUtils.isEmpty(albumId)){
				where = JsonUtils.singleEntryJson(albumId, "albumId");
			}
			
			// group photos are stored in a per-group album
			if (!TextUtils.isEmpty(groupId)){
				// With both ids present, the group wins because this assignment overwrites the
				// album filter; the album name is "groupphotos_" followed by the group id after
				// removePrefix.
				final String albumId = "groupphotos_" + TextWrapUtils.removePrefix(groupId);
				where = JsonUtils.singleEntryJson(albumId, "albumId");
			}
			
			// Page numbers are 1-based: page 1 gives offset 0, and page 3 with a pageSize of 20
			// gives 40; page 0 or below is clamped to offset 0.
			final int offset = Math.max((pageNumber - 1), 0) * pageSize;
			photoService.findAllWithString(offset, pageSize, "created DESC", where, null, photoCallback);
		}
	}

	@Override
	protected ArrayAdapter createAdapter() {
		// Returns the existing instance on later calls, so the adapter and its listener wiring are
		// created only once.
		if (adapter != null) {
			return adapter;
		} else {
			adapter = new PhotoGridAdapter(getActivity());
			((PhotoGridAdapter) adapter).clickListener = this;
			return adapter;
		}
	}

	@Override
	protected StaggeredGridView createGridView(View view) {
		return (StaggeredGridView) view.findViewById(R.id.PhotoInAlbumGridFragment_GridView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.photos_in_album_grid_fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The copy gives event receivers a list that later adapter changes do not touch.
		ArrayList<PhotoEntry> allPhotos = new ArrayList(((PhotoGridAdapter) adapter).getAllPhotos());
		EventBusHolder.getInstance().post(new ContextAndItems(baseActivity, allPhotos, i));
	}

	@Subscribe
	public void changedCommentCountEvent(CommentCountChangedEvent e) {
		if (adapter != null) {
			String photoId = e.objectId;
			// Only events whose type is "Photo" (any case) apply; the count moves by one, for
			// example 5 becomes 4 on a decrease, and the grid redraws.
			if (e.objectType.equalsIgnoreCase("Photo")) {
				PhotoEntry photo = ((PhotoGridAdapter) adapter).findPhoto(photoId);
				if (photo != null && photo.id.equalsIgnoreCase(photoId)) {
					int count = photo.commentsCount;
					int step = e.increased ? 1 : -1;
					photo.commentsCount = count + step;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private final ListCallback<PhotoEntry> photoCallback = new ListCallback<PhotoEntry>() {
		@Override
		public void onSuccess(List<PhotoEntry> response) {
			// Hands the page to the grid first, then to loadLikedList under the type tag "Photo".
			onDataLoaded(response);
			
			loadLikedList(response, "Photo");
		}

		@Override
		public void onError(Throwable ex) {
			onLoadError(ex);
		}
	};

	@Override
	public void onPhotoClick(int position) {
		ArrayList<PhotoEntry> allPhotos = new ArrayList(((PhotoGridAdapter) adapter).getAllPhotos());
		EventBusHolder.getInstance().post(new ContextAndItems(baseActivity, allPhotos, position));
	}

	@Subscribe
	public void deletePhotoEntryEvent(StringHolder h) {
		String id = h.value;
		// The posted string is a photo id; ids not found in the adapter are ignored.
		PhotoEntry photo = ((PhotoGridAdapter) adapter).findPhoto(id);
		if (photo != null) {
			adapter.remove(photo);
			adapter.notifyDataSetChanged();
		}
	}
}
