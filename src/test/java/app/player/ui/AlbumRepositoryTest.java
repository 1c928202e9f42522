/*
 * Registers a MediaStore provider whose every query throws SecurityException and checks that
 * AlbumRepository.load reports it through onError and never calls onLoaded. Result records both
 * callbacks, so a null list with the exception set shows that only the error path ran.
 */
package app.player.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumRepositoryTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Result result = new Result();

    @Test
    public void failedQueryReachesOnError() {
        // Registered under MediaStore.AUTHORITY, so the repository's resolver queries reach this
        // provider.
        Robolectric.setupContentProvider(DeniedProvider.class, MediaStore.AUTHORITY);
        AlbumRepository.load(context, MediaType.Song, 0, 0, result);
        // Checked right after load with no looper run, so the error must be delivered before load
        // returns.
        assertTrue(result.error instanceof SecurityException);
        assertNull(result.list);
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
    }
}
