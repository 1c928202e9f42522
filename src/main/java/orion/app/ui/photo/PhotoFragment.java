/*
 * Lists one artist's photo albums in the paged list that PagedListFragment provides, by supplying
 * a PhotoAlbumProvider API as the data source and an adapter that shows each album's title. A tap
 * turns the list position into an adapter index and opens a PhotosInAlbumFragment for that album's
 * id and title.
 */
package orion.app.ui.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.musyapp.R;

import app.player.ui.AppConfig2;
import app.player.ui.PhotoAlbumProvider;
import app.player.ui.PostApi;

import orion.app.ui.common.PagedListFragment;
import orion.lib.services.photo.model.PhotoAlbumEntry;

/**
 * Photo albums of the artist in "toObjectId"; a tap opens the album's photos.
 */
public class PhotoFragment extends PagedListFragment<PhotoAlbumEntry> {

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.MainTabFragment_Photo);
    }

    @Override
    protected String getObjectType() {
        return "PhotoAlbum";
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected PostApi getDataSource() {
        // Builds the API once with the shared HTTP client from AppConfig2 and caches it in the
        // inherited dataSource field, so later calls return the same instance.
        if (dataSource == null) {
            dataSource = new PhotoAlbumProvider(AppConfig2.getInstance().getHttpClient()).getApi();
        }
        return dataSource;
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Reuses the inherited adapter once it exists, so repeated calls never drop items that are
        // already loaded.
        if (adapter == null) {
            adapter = new AlbumAdapter(baseActivity);
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions also count header rows, so they are subtracted: with one header, a
        // tap at position 3 gives index 2.
        int index = position - listView.getHeaderViewsCount();
        // Taps on header or footer rows fall outside 0..count-1 and are ignored.
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            PhotoAlbumEntry album = (PhotoAlbumEntry) adapter.getItem(index);
            pushFragment(PhotosInAlbumFragment.newAlbumInstance(album.id, album.title));
        }
    }

    private static class AlbumAdapter extends ArrayAdapter<PhotoAlbumEntry> {
        AlbumAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base ArrayAdapter would fill text1 with toString(); the title is written over it
            // instead.
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title);
            return view;
        }
    }
}
