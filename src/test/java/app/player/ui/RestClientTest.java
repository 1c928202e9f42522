/*
 * Checks the data layer directly. It logs in through UsersApi with a good and a bad password, and
 * checks that EncryptedStorage turns a JSON body into a different string and back. The login tests
 * share the result slot and the answered condition. item() writes the post or the error into the
 * slot, and each test casts it to the type it expects.
 */
package app.player.ui;

import java.util.concurrent.Callable;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    /**
     * Holds the answer, success or error; it is null until a callback runs.
     */
    private final Object[] result = new Object[1];
    /**
     * The wait condition for the login tests: true once either callback has filled the slot.
     */
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        public Boolean call() {
            return result[0] != null;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The client from Backend.client is the one the login factories are built on.
        client = Backend.client();
    }

    @After
    public void tearDown() throws Exception {
        Backend.closeApp();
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
        // UsersApi is initialised in each test with a factory on this test's client.
        UsersApi.init(new UsersProviderFactory(client));
        UsersApi.getUsersResource().login("demo", "demo1234", item());
        Backend.await(answered);
        UserTag token = (UserTag) result[0];
        // A good login returns a non-empty access token with a positive ttl.
        assertFalse(token.accessToken.isEmpty());
        assertTrue(token.ttl > 0);
    }

    @Test
    public void wrongPasswordReachesOnErrorWithStatus() throws Exception {
        UsersApi.init(new UsersProviderFactory(client));
        UsersApi.getUsersResource().login("demo", "wrong", item());
        Backend.await(answered);
        // A wrong password reaches onError as an HttpResponseException carrying status 401.
        assertEquals(401, ((HttpResponseException) result[0]).getStatusCode());
    }

    @Test
    public void wireFormatRoundTrips() {
        // The round trip uses only this instance, with no context, network or setUp state.
        EncryptedStorage wire = new EncryptedStorage(null, "", true);
        // The ñ checks that non-ASCII text survives encoding and decoding.
        String sent = wire.encrypt("{\"title\":\"Neon Road ñ\"}");
        assertNotEquals("{\"title\":\"Neon Road ñ\"}", sent);
        assertEquals("{\"title\":\"Neon Road ñ\"}", wire.decrypt(sent));
    }
}
