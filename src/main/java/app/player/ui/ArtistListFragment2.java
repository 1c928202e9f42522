/*
 * Shows the user's artists in one list under a header that holds the artist count, a layout
 * toggle, and play and shuffle buttons. loadPage asks AlbumRepository for all artists at once. The
 * callback prepends a synthetic All Artists entry, hands the list to onDataLoaded, refreshes the
 * header and marks the end so no further pages are requested. Tapping a row opens
 * ArtistSongsFragment for that entry. The more button on a row leads through a menu and a
 * confirmation to deleting the artist and reloading the list.
 */
package app.player.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;

import orion.lib.services.artist.ArtistEntry;

public class ArtistListFragment2 extends ArtistListFragment {
    private View headerView3;
    private TextView countView;
    private ImageView toggleView;
    protected ImageView playButton;
    protected ImageView shuffleButton;
    /**
     * Mirrors ArtistAdapter.collapsed: both start false and toggleGridMode flips them together, so
     * the toggle icon matches the row layout.
     */
    private boolean gridMode = false;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected boolean hasSearchHeader() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.album_header_item;
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.empty_my_artists);
    }

    @Override
    protected void addSearchHeader() {
        int headerLayout = getHeaderLayout();
        headerView3 = inflater.inflate(headerLayout, null, false);
        listView.addHeaderView(headerView3, null, false);
        listView.setHeaderDividersEnabled(false);
        // The header starts hidden; updateHeaderCount shows it once the adapter holds items.
        headerView3.setVisibility(View.GONE);

        countView = (TextView) headerView3.findViewById(R.id.ListItem_Title);
        toggleView = (ImageView) headerView3.findViewById(R.id.ListItem_ToggleImageView);
        playButton = (ImageView) headerView3.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView3.findViewById(R.id.ListItem_ShuffleImageView);

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGridMode();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play posts false and shuffle posts true in a BooleanHolder on the event bus;
                // this fragment starts no playback itself.
                EventBusHolder.getInstance().post(new BooleanHolder(false));
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusHolder.getInstance().post(new BooleanHolder(true));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateHeaderCount();
        // The toggle icon is chosen from gridMode here and again in toggleGridMode: list1 in grid
        // mode and list2 otherwise.
        TabIcons.bindHighlightOnTouch(getActivity(), toggleView, gridMode ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2);
        TabIcons.bindHighlightOnTouch(getActivity(), playButton, R.drawable.ic_22_play);
        TabIcons.bindHighlightOnTouch(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Returns the existing adapter when there is one, so repeated calls keep the same rows and
        // listener.
        if (adapter != null) {
            return adapter;
        }
        adapter = new ArtistAdapter(baseActivity);
        ((ArtistAdapter) adapter).itemListener = this;
        return adapter;
    }

    protected LoadCallback loadCallback4 = new LoadCallback() {
        @Override
        public void onLoaded(List data) {
            if (!CollectionUtils.isEmpty(data)) {
                // prepend an "All Artists" entry that sums up every artist
                ArtistEntry entry = new ArtistEntry();
                entry.name = getResources().getString(R.string.All_Artists);
                entry.isAllArtists = true;
                // The entry keeps the loaded list in artists and is later passed whole to
                // AlbumRepository.load when it is opened.
                entry.artists = data;
                int totalSongs = 0;
                int totalAlbum = 0;
                // Totals skip any element that is not an ArtistEntry. For example, one artist with
                // 2 albums and 10 songs plus one with 1 album and 3 songs give 3 albums and 13
                // songs.
                for (Object en : data) {
                    if (en instanceof ArtistEntry) {
                        totalAlbum += ((ArtistEntry) en).albumCount;
                        totalSongs += ((ArtistEntry) en).songCount;
                    }
                }
                entry.albumCount = totalAlbum;
                entry.songCount = totalSongs;
                // Inserting at index 0 changes the list that was handed in, so the callback needs
                // a mutable list.
                data.add(0, entry);
            }
            onDataLoaded(data);
            updateHeaderCount();
            // One request returns every artist, so paging stops after the first result.
            reachedEnd = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
            updateHeaderCount();
        }
    };

    @Override
    protected void loadPage(int page) {
        // The page number is ignored; the loading flag keeps a second request from starting while
        // it is set.
        if (!loading) {
            loading = true;
            AlbumRepository.load(baseActivity, MediaType.Artist, 0, 0, loadCallback4);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list header takes the first position
        int index = position - 1;
        // A click on the header gives index -1 and is ignored.
        if (index >= 0) {
            Object obj = adapter.getItem(index);
            if (obj != null) {
                ArtistEntry entry = (ArtistEntry) obj;
                pushFragment(ArtistSongsFragment.forArtist(entry));
            }
        }
    }

    private void updateHeaderCount() {
        // getResources needs the fragment attached, so nothing happens while it is detached.
        if (isAdded()) {
            if (adapter != null) {
                int size = adapter.getCount();
                // For example, four rows (the All Artists entry plus three artists) show the
                // plural for 3.
                if (size > 0) {
                    headerView3.setVisibility(View.VISIBLE);
                    // the "All Artists" entry is not counted
                    countView.setText(getResources().getQuantityString(R.plurals.ArtistFragment_TotalArtist, size - 1, size - 1));
                } else {
                    headerView3.setVisibility(View.GONE);
                }
            } else {
                headerView3.setVisibility(View.GONE);
            }

        }
    }

    private void toggleGridMode() {
        gridMode = !gridMode;

        // Rebinding the icon and toggling the adapter in the same step keeps gridMode and
        // ArtistAdapter.collapsed in step.
        TabIcons.bindHighlightOnTouch(getActivity(), toggleView, gridMode ? R.drawable.ic_22_view_list1 : R.drawable.ic_22_view_list2);
        ((ArtistAdapter) adapter).toggleCollapsed();
    }

    @Override
    public void onItemAction(final Object item, int position) {
        if (item instanceof ArtistEntry) {
            OptionMenus.showArtistMenu(baseActivity, (ArtistEntry) item, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String v) {
                    // The chosen label is matched against the localized Delete label, ignoring
                    // case; any other choice does nothing here.
                    if (v.equalsIgnoreCase(baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete))) {
                        OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteArtist, new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // A positive return counts as success; anything else shows the
                                // error snackbar.
                                if (AlbumRepository.deleteArtist(baseActivity, ((ArtistEntry) item).id) > 0) {
                                    if (adapter != null) {
                                        adapter.remove(item);
                                        adapter.notifyDataSetChanged();
                                        updateHeaderCount();
                                        // After the local removal, reload fetches the list again,
                                        // so the All Artists entry and the header total are
                                        // rebuilt from fresh data.
                                        reload();
                                    }
                                    // getView is null once the fragment's view is gone, and the
                                    // snackbar needs a view to attach to.
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
                                    }
                                    // fire event
                                    EventBusHolder.getInstance().post(new EmptyModelA());
                                } else {
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_Error, Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
