/*
 * Shows the albums in a grid view topped by a header with the album count and toggle, play and
 * shuffle buttons. loadPage makes one AlbumRepository.load request for MediaType.Album.
 * loadCallback passes the result to onDataLoaded, refreshes the header and sets reachedEnd.
 * onDataLoaded also switches the empty view from the adapter count. Each item action opens an
 * album menu. Its delete choice, once confirmed, removes the album through AlbumRepository,
 * updates the adapter, header and empty view, and posts EmptyModelA.
 */
package app.player.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;

import orion.app.ui.common.HeaderArrayAdapter;
import orion.app.ui.main.AlbumHostFragment;
import orion.lib.services.album.AlbumEntry;

/**
 * createAdapter sets this fragment as the adapter's clickListener, which is how onItemAction
 * receives taps on the per-item action.
 */
public class AlbumsFragment extends AlbumListFragment implements HeaderArrayAdapter.ItemListener {
    // ----------------------------------------------------------[UI]--
    protected View headerView;
    protected TextView titleView;
    /**
     * These header widgets stay null until addHeader runs.
     */
    protected ImageView toggleButton, playButton, shuffleButton;

    // ----------------------------------------------------------[Load]--
    protected LoadCallback<Post> loadCallback = new LoadCallback<Post>() {
        @Override
        public void onLoaded(List list) {
            // The header is updated only after the data has reached the adapter; reachedEnd then
            // marks the list complete after this single load.
            onDataLoaded(list);
            updateHeaderCount();
            AlbumsFragment.this.reachedEnd = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
            updateHeaderCount();
        }
    };

    // -------------------------------------------------------[Construct]--
    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.album_header_item;
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.empty_my_albums);
    }

    @Override
    protected void addHeader() {
        int layouId = getHeaderLayout();
        headerView = inflater.inflate(layouId, null, false);
        gridView.addHeaderView(headerView, null, false);
        // The false flag keeps the header row unselectable; the header stays GONE until
        // updateHeaderCount finds albums.
        headerView.setVisibility(View.GONE);

        titleView = (TextView) headerView.findViewById(R.id.ListItem_Title);
        toggleButton = (ImageView) headerView.findViewById(R.id.ListItem_ToggleImageView);
        playButton = (ImageView) headerView.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView.findViewById(R.id.ListItem_ShuffleImageView);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleParentLayout();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and shuffle both go through onSelectionChanged, so a subclass can change
                // what the choice triggers.
                onSelectionChanged(false);
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectionChanged(true);
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Albums);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // An existing adapter is returned unchanged, so repeated calls keep one adapter and one
        // listener.
        if (adapter != null) return adapter;
        adapter = new AlbumsListAdapter(getActivity());
        ((AlbumsListAdapter) adapter).clickListener = this;
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same touch highlighting as AlbumSongsFragment, but with a different toggle icon.
        TabIcons.bindHighlightOnTouch(getActivity(), toggleButton, R.drawable.ic_22_view_master1);
        TabIcons.bindHighlightOnTouch(getActivity(), playButton, R.drawable.ic_22_play);
        TabIcons.bindHighlightOnTouch(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
        updateHeaderCount();
    }

    @Override
    protected void loadPage(int page) {
        if (!loading) {
            loading = true;
            // The page number is not used; the loading flag keeps a second request from starting
            // while one is pending.
            AlbumRepository.load(baseActivity, MediaType.Album, 0, 0, loadCallback);
        }
    }

    @Override
    protected void onDataLoaded(List data) {
        super.onDataLoaded(data);
        // After super has added the data, the empty view is shown when the adapter is null or
        // holds no rows, and hidden otherwise.
        setEmptyViewShown((adapter == null || adapter.getCount() == 0));
    }


    // ------------------------------------------------------[Listener]--
    protected void onSelectionChanged(boolean shuffle) {
        // Posts a BooleanHolder carrying the flag: false from the play button, true from shuffle.
        EventBusHolder.getInstance().postOnMainThread(new BooleanHolder(shuffle));
    }

    @Override
    protected void openAlbum(AlbumEntry album) {
        // The album opens as the screen built by ArtistSongsFragment.forAlbum and is passed to
        // pushFragment.
        ArtistSongsFragment fragment = ArtistSongsFragment.forAlbum(album);
        pushFragment(fragment);
    }

    protected void updateHeaderCount() {
        if (isAdded()) {
            if (adapter != null) {
                // The count uses getCount, so every adapter row counts as an album; a total of 3
                // shows the plural string formatted with 3.
                int total = adapter.getCount();
                if (total > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getQuantityString(R.plurals.AlbumFragment_TotalAlbum, total, Integer.valueOf(total)));
                } else {
                    headerView.setVisibility(View.GONE);
                }
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    protected void toggleParentLayout() {
        // Walks the fragment nesting to find who owns the layout switch. A direct MainTabFragment
        // or AlbumHostFragment parent is called. Under AlbumsContainerFragment it checks the
        // grandparent for the same two types. Anything else does nothing.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof MainTabFragment) { // case: Albums tab
                ((MainTabFragment) parentFragment).toggleAlbumLayout();
            } else if (parentFragment instanceof AlbumsContainerFragment) {
                parentFragment = parentFragment.getParentFragment();
                if (parentFragment instanceof MainTabFragment) {
                    ((MainTabFragment) parentFragment).toggleAlbumLayout();
                } else if (parentFragment instanceof AlbumHostFragment) {
                    ((AlbumHostFragment) parentFragment).toggleLayout();
                }
            } else if (parentFragment instanceof AlbumHostFragment) {
                ((AlbumHostFragment) parentFragment).toggleLayout();
            }
        }
    }

    @Override
    public void onItemAction(Object data, int position) {
        // Actions on anything other than an AlbumEntry are ignored.
        if (data instanceof AlbumEntry) {
            final AlbumEntry album = (AlbumEntry) data;
            OptionMenus.showAlbumMenu(baseActivity, album, new OptionMenus.SelectListener() {
                @Override
                public void onSelect(String title) {
                    String deleteActionTitle = baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete);
                    if (deleteActionTitle.equalsIgnoreCase(title)) {
                        OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteAlbum, new OptionMenus.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // A result above zero means the delete worked. The adapter, header
                                // and empty view are then refreshed, and EmptyModelA tells
                                // MainTabFragment to refresh its tabs.
                                int result = AlbumRepository.deleteAlbum(baseActivity, album.id2);
                                if (result > 0) {
                                    if (adapter != null) {
                                        adapter.remove(album);
                                        adapter.notifyDataSetChanged();
                                        updateHeaderCount();
                                        setEmptyViewShown(adapter.getCount() == 0);
                                    }
                                    if (getView() != null) {
                                        Snackbar.make(getView(), R.string.Commons_CompletedDelete, Snackbar.LENGTH_SHORT).show();
                                    }
                                    EventBusHolder.getInstance().postOnMainThread(new EmptyModelA());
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
