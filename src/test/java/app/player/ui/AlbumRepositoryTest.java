package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import orion.lib.services.album.AlbumEntry;
import orion.lib.services.artist.ArtistEntry;
import orion.lib.services.song.model.SongEntry;
import stubs.mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own Application is not built yet
public class AlbumRepositoryTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Result result = new Result();

    @Before
    public void seed() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).seedSamples();
    }

    @Test
    public void listsSongsByTitle() {
        AlbumRepository.load(context, MediaType.Song, 0, 0, result);
        assertEquals("[All the Roads, Beacon, Copper Sky, Morning Light, Salt and Stone]", result.titles());
    }

    @Test
    public void albumOpensItsSongsInTrackOrder() {
        AlbumEntry tidewater = (AlbumEntry) find(MediaType.Album, "Tidewater");
        AlbumRepository.load(context, MediaType.Album, tidewater.id, tidewater, result);
        assertEquals("[Tidewater, Morning Light, Salt and Stone]", result.titles());
    }

    @Test
    public void artistOpensEachAlbumWithItsSongs() {
        ArtistEntry artist = (ArtistEntry) find(MediaType.Artist, "The Harbour Lines");
        AlbumRepository.load(context, MediaType.Artist, artist.id, artist, result);
        assertEquals("[Night Ferry, Beacon, Tidewater, Morning Light, Salt and Stone]", result.titles());
    }

    @Test
    public void deleteRemovesTheSongFromTheMediaStore() {
        SongEntry beacon = (SongEntry) find(MediaType.Song, "Beacon");
        assertEquals(1, AlbumRepository.deleteSong(context, beacon.songId));
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media._ID + " = ?", new String[]{beacon.id}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // its album had no other song, so the album is gone too
        AlbumRepository.load(context, MediaType.Album, 0, 0, result);
        assertEquals("[Open Fields, Tidewater]", result.titles());
    }

    @Test
    public void failedQueryReachesOnError() {
        Robolectric.setupContentProvider(DeniedProvider.class, MediaStore.AUTHORITY);
        AlbumRepository.load(context, MediaType.Song, 0, 0, result);
        assertTrue(result.error instanceof SecurityException);
        assertNull(result.list);
    }

    private Post find(MediaType type, String title) {
        Result all = new Result();
        AlbumRepository.load(context, type, 0, 0, all);
        return all.list.get(all.titleList().indexOf(title));
    }

    public static class DeniedProvider extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            throw new SecurityException("no permission to read media");
        }
    }

    private static class Result implements LoadCallback<Post> {
        List<Post> list;
        Exception error;

        @Override
        public void onLoaded(List<Post> list) {
            this.list = list;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        List<String> titleList() {
            List<String> titles = new ArrayList<String>();
            for (Post post : list) {
                titles.add(post instanceof ArtistEntry ? ((ArtistEntry) post).name
                        : post instanceof AlbumEntry ? ((AlbumEntry) post).title : ((SongEntry) post).title);
            }
            return titles;
        }

        String titles() {
            return titleList().toString();
        }
    }
}
