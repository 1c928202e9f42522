package app.player.ui;

import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import orion.lib.services.news.NewsEntry;
import orion.lib.services.news.NewsProvider;
import orion.lib.services.user.model.UserTag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The data layer's jobs through the app's own service classes against stubs/backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RestClientTest {
    private EncryptedStorage client;
    private final Object[] result = new Object[1];
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return result[0] != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        client = Backend.client();
    }

    private ItemCallback item() {
        return new ItemCallback() {
            public void onSuccess(Post post) {
                result[0] = post;
            }

            public void onError(Throwable error) {
                result[0] = error;
            }
        };
    }

    @Test
    public void usersApiLogsInAndGetsToken() throws Exception {
        UsersApi.init(new UsersProviderFactory(client));
        UsersApi.getUsersResource().login("demo", "demo1234", item());
        Backend.await(answered);
        UserTag token = (UserTag) result[0];
        assertFalse(token.label.isEmpty());
        assertTrue(token.count > 0);
    }

    @Test
    public void wrongPasswordReachesOnErrorWithStatus() throws Exception {
        UsersApi.init(new UsersProviderFactory(client));
        UsersApi.getUsersResource().login("demo", "wrong", item());
        Backend.await(answered);
        assertEquals(401, ((HttpResponseException) result[0]).getStatusCode());
    }

    @Test
    public void newsProviderListsAnArtistsNewsInOrder() throws Exception {
        JSONObject where = new JSONObject().put("rootObjectType", "Artist")
                .put("rootObjectId", TextWrapUtils.addPrefix("artist1"));
        new NewsProvider(client).getApi().findAllWithString(0, 10, "order DESC", where, null,
                new ListCallback<NewsEntry>() {
                    public void onSuccess(List<NewsEntry> list) {
                        result[0] = list;
                    }

                    public void onError(Throwable error) {
                        result[0] = error;
                    }
                });
        Backend.await(answered);
        List<NewsEntry> news = (List<NewsEntry>) result[0];
        assertEquals(2, news.size());
        assertEquals("news2", news.get(0).id);
        assertEquals("news1", news.get(1).id);
    }

    @Test
    public void installationServiceRegistersDeviceForSignedInUser() throws Exception {
        client.setAccessToken("demoToken0000000000000000000000000000000000000000000000000000001");
        InstallationServiceHolder.setFactory(new InstallationApiFactory(client));
        InstallationServiceHolder.getService().update("push-token-1", item());
        Backend.await(answered);
        InstallationEntry entry = (InstallationEntry) result[0];
        assertEquals("push-token-1", entry.deviceToken);
        assertEquals("user1", entry.userId2);
    }

    @Test
    public void wireFormatRoundTrips() {
        EncryptedStorage wire = new EncryptedStorage(null, "", true);
        String sent = wire.encrypt("{\"title\":\"Neon Road ñ\"}");
        assertNotEquals("{\"title\":\"Neon Road ñ\"}", sent);
        assertEquals("{\"title\":\"Neon Road ñ\"}", wire.decrypt(sent));
    }
}
