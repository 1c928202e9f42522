/*
 * Shows the items for one artist, one album or the unfiltered library, reusing AlbumDetailFragment
 * with an AlbumsGridAdapter. The two factories put an ArtistEntry or an AlbumEntry into the
 * arguments. onActivityCreated reads them back before the base class runs, and loadPage picks the
 * AlbumRepository call from whichever one is set. The whole result arrives in one callback.
 * onAlbumMore and onSongMore open menus that can delete the item, and for songs can also queue it
 * in MusicPlayer.
 */
package app.player.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.ArrayAdapter;

import com.musyapp.R;

import java.util.List;

import orion.lib.musicplayercore.MusicPlayer;
import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.song.model.SongEntry;

public class ArtistSongsFragment extends AlbumDetailFragment {
    private ArtistEntry artistEntry;

    public static ArtistSongsFragment forArtist(ArtistEntry artistEntry) {
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onActivityCreated. A forArtist fragment carries no
        // album, so loadPage takes the artist branch.
        args.putParcelable("ArtistExtra", artistEntry);
        fragment.setArguments(args);
        return fragment;
    }

    public static ArtistSongsFragment forAlbum(AlbumEntry albumEntry) {
        ArtistSongsFragment fragment = new ArtistSongsFragment();
        Bundle args = new Bundle();
        // Only the album key is set, and loadPage checks album before artist.
        args.putParcelable("mAlbum", albumEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fields are filled before super runs so anything the base class does during creation
        // sees them. With no arguments both stay null, and the fragment falls back to the
        // unfiltered load and the Songs title.
        if(getArguments() != null) {
            artistEntry = getArguments().getParcelable("ArtistExtra");
            album = getArguments().getParcelable("mAlbum");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ArrayAdapter createAdapter() {
        // Built once, with this fragment registered as its listener; later calls return the same
        // adapter.
        if(adapter == null) {
            adapter = new AlbumsGridAdapter(baseActivity);
            ((AlbumsGridAdapter) adapter).listener = this;
        }
        return adapter;
    }

    @Override
    protected boolean hasSearchHeader() {
        return false;
    }

    @Override
    protected String getDefaultTitle() {
        // Title precedence is the artist name, then the album title, then the Songs tab label.
        if(artistEntry != null) {
            return artistEntry.name;
        } else if(album != null) {
            return album.title;
        } else {
            return getResources().getString(R.string.MainTabFragment_Songs);
        }
    }

    @Override
    protected void reload() {
        // Resets to page 1 and clears the refresh indicator before loading; loadPage still does
        // nothing while loading is set.
        page = 1;
        setRefreshing(false);
        loadPage(page);
    }

    protected LoadCallback<Post> loadCallback2 = new LoadCallback<Post>() {
        @Override
        public void onLoaded(List data) {
            onDataLoaded(data);
            // Everything comes in one result, so reachedEnd stops further page requests.
            reachedEnd = true;
        }

        @Override
        public void onError(Exception e) {
            onLoadError(e);
        }
    };

    @Override
    protected void loadPage(int page) {
        // loading guards against overlapping loads; it is set here and not cleared in the shown
        // code.
        if (!loading) {
            loading = true;
            // Album wins over artist if both are set; no branch uses the page argument.
            if(album != null) {
                AlbumRepository.load(baseActivity, MediaType.Album, album.id, album, loadCallback2);
            } else if(artistEntry != null) {
                // The All Artists entry from ArtistListFragment2 is passed whole rather than by
                // id, because it stands for every artist and not one.
                if(artistEntry.isAllArtists) {
                    AlbumRepository.load(baseActivity, artistEntry, loadCallback2);
                } else {
                    AlbumRepository.load(baseActivity, MediaType.Artist, artistEntry.id, artistEntry, loadCallback2);
                }
            } else {
                AlbumRepository.load(baseActivity, loadCallback2);
            }
        }
    }

    @Override
    public void onAlbumMore(final AlbumEntry album) {
        OptionMenus.showAlbumMenu(baseActivity, album, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String v) {
                // With the constant first, a null selection just fails the match instead of
                // throwing.
                if (baseActivity.getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(v)) {
                    OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteAlbum, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Albums are deleted by id2, not id; on success the row is removed and
                            // the list is reloaded.
                            if (AlbumRepository.deleteAlbum(baseActivity, album.id2) > 0) {
                                if (adapter != null) {
                                    adapter.remove(album);
                                    adapter.notifyDataSetChanged();
                                    reload();
                                }
                                // The snackbar is skipped if the view is gone by the time the
                                // confirmation returns.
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

    @Override
    public void onSongMore(final SongEntry song) {
        OptionMenus.showSongQueueMenu(baseActivity, song, new OptionMenus.SelectListener() {
            @Override
            public void onSelect(String v) {
                if (getResources().getString(R.string.Menu_Option_Action_Play_Next).equalsIgnoreCase(v)) {
                    // Play Next and Add to Up Next both convert the song with SongConverter and
                    // hand the TrackInfo to the MusicPlayer singleton; neither asks for
                    // confirmation.
                    TrackInfo trackInfo = SongConverter.toSongDetails(song);
                    MusicPlayer.getInstance().playNext(trackInfo);
                } else if (getResources().getString(R.string.Menu_Option_Action_Add_To_UpNext).equalsIgnoreCase(v)) {
                    TrackInfo trackInfo = SongConverter.toSongDetails(song);
                    MusicPlayer.getInstance().addToUpNext(trackInfo);
                } else if (getResources().getString(R.string.Menu_Option_Action_Delete).equalsIgnoreCase(v)) {
                    OptionMenus.showDeleteConfirmWithMessage(baseActivity, R.string.Commons_RequireConfirmDeleteSong, new OptionMenus.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Unlike album deletion, a deleted song is only removed from the
                            // adapter, and no reload follows.
                            if (AlbumRepository.deleteSong(baseActivity, song.songId) > 0) {
                                if (adapter != null) {
                                    adapter.remove(song);
                                    adapter.notifyDataSetChanged();
                                }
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
