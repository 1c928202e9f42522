/*
 * Shows the album list under the album header layout and builds on the song-list screen it
 * extends. Each loadPage call makes one AlbumRepository.load request. loadCallback3 passes the
 * result to onDataLoaded, refreshes the header and then sets reachedEnd, so that single load
 * counts as the whole list. addSearchHeader inflates the header hidden, and updateHeaderCount
 * shows it only when the adapter reports albums. Deleting a song or an album goes through a menu,
 * a confirmation dialog and AlbumRepository, and then updates the adapter and the empty view, plus
 * the header for albums.
 */
package app.player.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.musyapp.R;

import java.util.List;

import orion.app.ui.main.AlbumHostFragment;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.song.model.SongEntry;

public class AlbumSongsFragment extends ArtistSongsFragment {
    // ----------------------------------------------------------[Components]--
    private View headerView2;
    /**
     * These header widgets are null until addSearchHeader finds them in the inflated header.
     */
    private TextView titleView;
    private ImageView toggleButton;
    protected ImageView playButton;
    protected ImageView shuffleButton;


    // ----------------------------------------------------------[Load]--
    protected LoadCallback<Post> loadCallback3 = new LoadCallback<Post>() {
        @Override
        public void onLoaded(List list) {
            // The count is refreshed only after onDataLoaded has filled the adapter; reachedEnd is
            // set last so the list is marked complete after this one load.
            onDataLoaded(list);
            updateHeaderCount();
            AlbumSongsFragment.this.reachedEnd = true;
        }

        @Override
        public void onError(Exception e) {
            // The header is recomputed on failure as well, which hides it when the adapter is null
            // or reports no albums.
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
    protected boolean hasSearchHeader() {
        // ArtistSongsFragment has none; this layout's header holds the count and its buttons.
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
    protected void addSearchHeader() {
        int headerLayoutId = getHeaderLayout();
        // The header is inflated with a null parent and attachToRoot false because addHeaderView
        // attaches it to the list.
        headerView2 = inflater.inflate(headerLayoutId, null, false);
        // The false flag makes the header row unselectable; the header starts GONE until
        // updateHeaderCount finds at least one album.
        listView.addHeaderView(headerView2, null, false);
        listView.setHeaderDividersEnabled(false);
        headerView2.setVisibility(View.GONE);

        titleView = (TextView) headerView2.findViewById(R.id.ListItem_Title);
        toggleButton = (ImageView) headerView2.findViewById(R.id.ListItem_ToggleImageView);
        playButton = (ImageView) headerView2.findViewById(R.id.ListItem_PlayImageView);
        shuffleButton = (ImageView) headerView2.findViewById(R.id.ListItem_ShuffleImageView);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleParentLayout();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and shuffle post the same BooleanHolder type and differ only in the flag:
                // false here, true for shuffle.
                EventBusHolder.getInstance().postOnMainThread(new BooleanHolder(false));
            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusHolder.getInstance().postOnMainThread(new BooleanHolder(true));
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.MainTabFragment_Albums);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after super.onActivityCreated and uses the buttons that addSearchHeader looked
        // up.
        TabIcons.bindHighlightOnTouch(getActivity(), toggleButton, R.drawable.ic_22_view_grid1);
        TabIcons.bindHighlightOnTouch(getActivity(), playButton, R.drawable.ic_22_play);
        TabIcons.bindHighlightOnTouch(getActivity(), shuffleButton, R.drawable.ic_22_shuffle);
        // Sets the header from whatever the adapter already holds, before any load result comes
        // back.
        updateHeaderCount();
    }

    @Override
    protected void loadPage(int page) {
        // The loading flag stops overlapping requests, so a call made while a load is pending does
        // nothing. The page number is not passed on, so every call makes the same request.
        if (!loading) {
            loading = true;
            AlbumRepository.load(baseActivity, loadCallback3);
        }
    }


    // ------------------------------------------------------[Listener]--
    private void updateHeaderCount() {
        // getResources needs an attached fragment, so a detached fragment leaves the header as it
        // was.
        if (isAdded()) {
            if (adapter != null) {
                // The total comes from countAlbums rather than getCount. getQuantityString picks
                // the plural form for the total and formats the total into it; for example, 12
                // selects the "other" form with 12 filled in.
                int total = ((AlbumsGridAdapter) adapter).countAlbums();
                if (total > 0) {
                    headerView2.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getQuantityString(R.plurals.AlbumFragment_TotalAlbum, total, Integer.valueOf(total)));
                } else {
                    headerView2.setVisibility(View.GONE);
                }
            } else {
                headerView2.setVisibility(View.GONE);
            }
        }
    }

    private void toggleParentLayout() {
        // Finds who owns the layout switch by nesting. A direct MainTabFragment or
        // AlbumHostFragment parent is called at once. Under AlbumsContainerFragment it looks one
        // level higher and tries the same two types. Any other parent, or no parent, leaves the
        // layout unchanged.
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
    public void onSongMore(SongEntry song) {
        OptionMenus.showSongQueueMenu(baseActivity, song, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String title) {
                String deleteActionTitle = baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete);
                // Only the Delete entry is handled, matched against the localized delete label
                // ignoring case; other menu choices do nothing here.
                if (deleteActionTitle.equalsIgnoreCase(title)) {
                    OptionMenus.showDeleteConfirmDialog(baseActivity, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // deleteSong returns a count, and any value above zero counts as
                            // success; the song then leaves the adapter and the empty view appears
                            // once the last row is gone.
                            int ret = AlbumRepository.deleteSong(baseActivity, song.songId);
                            if (ret > 0) {
                                if (adapter != null) {
                                    adapter.remove(song);
                                    adapter.notifyDataSetChanged();
                                    if (adapter.getCount() == 0) setEmptyViewShown(true);
                                }
                                // getView is null once the fragment's view has been destroyed, for
                                // example while the dialog was open, so no Snackbar is shown then.
                                if (getView() != null) {
                                    Snackbar.make(getView(), R.string.Commons_Done, Snackbar.LENGTH_SHORT).show();
                                }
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

    @Override
    public void onAlbumMore(AlbumEntry album) {
        OptionMenus.showAlbumMenu(baseActivity, album, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String title) {
                String deleteActionTitle = baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete);
                if (deleteActionTitle.equalsIgnoreCase(title)) {
                    OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteAlbum, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // On success the album leaves the adapter, the header count and empty
                            // view are recomputed, and EmptyModelA is posted, which
                            // MainTabFragment handles by refreshing its tab fragments.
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
