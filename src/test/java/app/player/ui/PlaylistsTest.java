package app.player.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import orion.lib.services.playlist.model.PlaylistEntry;
import orion.lib.services.playlist.model.PlaylistItemEntry;
import orion.lib.services.song.model.SongEntry;
import orion.lib.services.user.model.UserEntry;

import static org.junit.Assert.assertEquals;

/**
 * The playlist jobs through the app's playlist services against stubs/backend, signed in as user1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistsTest {
    private EncryptedStorage client;
    private PostApi playlists;
    private PostApi items;

    @Before
    public void setUp() throws Exception {
        Backend.client();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        UserEntry user = new UserEntry();
        user.userId = "user1";
        user.avatarUrl = "demoToken0000000000000000000000000000000000000000000000000000001";
        UserSession.getInstance().saveUser(user);
        client = AppConfig2.getInstance().getHttpClient();
        playlists = new PlaylistProvider(client).getApi();
        items = new PlaylistItemProvider(client).getApi();
    }

    private Object call(final Object[] result) throws Exception {
        Backend.await(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        if (result[0] instanceof Throwable) {
            throw new AssertionError(result[0]);
        }
        return result[0];
    }

    private ItemCallback item(final Object[] result) {
        return new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = post != null ? post : Boolean.TRUE;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };
    }

    private ListCallback list(final Object[] result) {
        return new ListCallback() {
            public void onSuccess(List posts) {
                result[0] = posts;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };
    }

    private PlaylistEntry createPlaylist(String title, String type) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("userId", "user1");
        params.put("appId", "app1");
        params.put("type", type);
        Object[] result = new Object[1];
        playlists.create(params, item(result));
        return (PlaylistEntry) call(result);
    }

    private PlaylistItemEntry addItem(PlaylistEntry playlist, String songId) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("playlistId", playlist.id);
        params.put("objectType", "Song");
        params.put("objectId", TextWrapUtils.addPrefix(songId));
        params.put("order", playlist.itemCount++);
        Object[] result = new Object[1];
        items.create(params, item(result));
        return (PlaylistItemEntry) call(result);
    }

    private List<PlaylistItemEntry> itemsOf(PlaylistEntry playlist) throws Exception {
        Object[] result = new Object[1];
        items.findAllWithString(0, 20, "order ASC", new JSONObject().put("playlistId", playlist.id), null,
                list(result));
        return (List<PlaylistItemEntry>) call(result);
    }

    private List<String> songIds(List<PlaylistItemEntry> list) {
        List<String> ids = new ArrayList<String>();
        for (PlaylistItemEntry entry : list) {
            ids.add(entry.playlist.id);
        }
        return ids;
    }

    @Test
    public void createdPlaylistIsListedFirst() throws Exception {
        PlaylistEntry created = createPlaylist("Road Trip", "Song");
        Object[] result = new Object[1];
        JSONObject where = new JSONObject().put("appId", "app1").put("userId", "user1").put("type", "Song");
        playlists.findAllWithString(0, 20, "created desc", where, null, list(result));
        List<PlaylistEntry> listed = (List<PlaylistEntry>) call(result);
        assertEquals(created.id, listed.get(0).id);
        assertEquals("Road Trip", listed.get(0).name);
    }

    @Test
    public void songAddedToPlaylistIsItsItem() throws Exception {
        PlaylistEntry playlist = createPlaylist("Morning", "Song");
        addItem(playlist, "song3");
        List<PlaylistItemEntry> list = itemsOf(playlist);
        assertEquals(1, list.size());
        assertEquals("Song", list.get(0).title);
        assertEquals("song3", ((SongEntry) list.get(0).playlist).id);
    }

    @Test
    public void reorderedItemsKeepTheirNewOrderOnTheServer() throws Exception {
        PlaylistEntry playlist = createPlaylist("Evening", "Song");
        addItem(playlist, "song1");
        addItem(playlist, "song2");
        ArrayList<PlaylistItemEntry> list = new ArrayList<PlaylistItemEntry>(itemsOf(playlist));
        list.add(0, list.remove(1));
        PlaylistItemClientHolder.setSource(new PlaylistItemProvider(client));
        Object[] result = new Object[1];
        PlaylistItemClientHolder.getInstance().updateOrder(list, item(result));
        call(result);
        assertEquals(songIds(list), songIds(itemsOf(playlist)));
    }

    @Test
    public void removedItemLeavesThePlaylist() throws Exception {
        PlaylistEntry playlist = createPlaylist("Night", "Song");
        PlaylistItemEntry first = addItem(playlist, "song1");
        addItem(playlist, "song2");
        Object[] result = new Object[1];
        items.deleteById(first.id, item(result));
        call(result);
        List<PlaylistItemEntry> list = itemsOf(playlist);
        assertEquals(1, list.size());
        assertEquals("song2", list.get(0).playlist.id);
    }
}
