/*
 * Builds and sends HTTP requests for repository method calls. createRepository merges each
 * repository's routes into the shared contract. invokeStaticMethod looks up the verb and pattern,
 * fills the ":name" placeholders from the params, copies the headers and hands the request to a
 * shared thread pool. There send performs the request, and the outcome is posted back to the main
 * thread as onSuccess or onError. The headers map and the contract each have their own lock,
 * because calls may come from several threads.
 */
package app.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * REST transport of the repositories it creates. Each call runs on a background thread and its
 * callback on the main thread. Request bodies go through encrypt and reply bodies through decrypt
 * (both pass the text through here); GET and DELETE send their params in the query string, other
 * verbs as a JSON body. A 4xx/5xx reply is an HttpResponseException with the status.
 */
public class RestAdapter extends Adapter {
    /**
     * Shared by every adapter; a cached pool starts a thread for each concurrent request and
     * reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Matches ":id"-style placeholders; group 1 is the param name without the colon.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile(":(\\w+)");

    private final String url;
    /**
     * Insertion-ordered, so headers go out in the order they were first set; guarded by this
     * object's lock, the same one setHeader takes.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final RestContract contract = new RestContract();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RestAdapter(Context context, String url) {
        this.url = url;
    }

    /**
     * Subclass hook applied once to each non-query body, after the params are turned into JSON.
     */
    protected String encrypt(String body) {
        return body;
    }

    /**
     * Applied to the success body and to a non-empty error body before either reaches the caller.
     */
    protected String decrypt(String body) {
        return body;
    }

    public void setAccessToken(String accessToken) {
        setHeader("Authorization", accessToken);
    }

    public void setAuthToken(String authToken) {
        setHeader("X-Auth-Token", authToken);
    }

    /**
     * A null value removes the header.
     */
    public synchronized void setHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    /**
     * Drops the access and auth tokens; the other headers stay.
     */
    public void reset() {
        setAccessToken(null);
        setAuthToken(null);
    }

    /**
     * The class is created through its no-argument constructor, so repository classes need one.
     * Its routes are merged into this adapter's contract, and a later repository that defines the
     * same method name replaces the earlier route.
     */
    public <U extends ModelRepository> U createRepository(Class<U> repositoryClass) {
        U repository;
        try {
            repository = repositoryClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + repositoryClass, e);
        }
        repository.setAdapter(this);
        synchronized (contract) {
            contract.addItemsFromContract(repository.createContract());
        }
        return repository;
    }

    @Override
    public void invokeStaticMethod(String method, Map<String, ?> params, final Callback callback) {
        final Map<String, Object> values = new HashMap<String, Object>();
        if (params != null) {
            values.putAll(params);
        }
        final String verb;
        String pattern;
        synchronized (contract) {
            verb = contract.getVerbForMethod(method);
            pattern = contract.getPatternForMethod(method);
        }
        // GET and DELETE send no body, so the params left after the placeholders go in the query
        // string; other verbs keep every param in the JSON body.
        boolean inQuery = "GET".equals(verb) || "DELETE".equals(verb);
        StringBuffer path = new StringBuffer();
        Matcher m = PLACEHOLDER.matcher(pattern);
        while (m.find()) {
            // For query verbs a placeholder's value is removed so it is not repeated in the query;
            // for body verbs it stays in the body too. Example: GET "/songs/:id" with {id: 7,
            // page: 2} gives "/songs/7?page=2".
            Object value = inQuery ? values.remove(m.group(1)) : values.get(m.group(1));
            // quoteReplacement stops a "$" or "\" in a value from being read as a group reference.
            m.appendReplacement(path, Matcher.quoteReplacement(encode(value)));
        }
        m.appendTail(path);

        final String body;
        if (inQuery) {
            String query = toQuery(values);
            if (query.length() > 0) {
                path.append('?').append(query);
            }
            body = null;
        } else {
            // With null params no body is sent at all, not even "{}"; otherwise the body is built
            // from the full copy of the params, placeholder values included.
            body = params == null ? null : encrypt(new JSONObject(values).toString());
        }
        final String address = url + path;
        final Map<String, String> sent;
        synchronized (this) {
            // Copied under the same lock that setHeader uses, so a token change during the request
            // cannot alter or break the loop over the headers in send.
            sent = new LinkedHashMap<String, String>(headers);
        }
        // Every Throwable, runtime errors included, reaches onError, and both callback methods
        // always run on the main thread through mainHandler.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = send(verb, address, sent, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Throwable t) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(t);
                        }
                    });
                }
            }
        });
    }

    private String send(String verb, String address, Map<String, String> sent, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod(verb);
            // Allows 30 s to connect and 60 s for each read; running past either throws, and the
            // caller gets that through onError.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            for (Map.Entry<String, String> header : sent.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                // Declares the exact byte length up front, so the body is streamed rather than
                // buffered; the length must come from the UTF-8 bytes, not the character count.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            // For a 4xx/5xx status the body is on the error stream; getErrorStream can return
            // null, and read turns that into an empty string.
            String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status >= 400) {
                // An empty error body falls back to the HTTP status message, for example a 404
                // with no body uses the server's reason phrase such as "Not Found" as the
                // exception text.
                throw new HttpResponseException(status, TextUtils.isEmpty(text) ? connection.getResponseMessage() : decrypt(text));
            }
            return decrypt(text);
        } finally {
            // Runs on success and on every exception path, so the connection is always released.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static String toQuery(Map<String, Object> values) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Params with a null value are left out of the query instead of being sent as the text
            // "null".
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * Maps and collections become JSON text before URL-encoding, so ["a","b"] becomes
     * %5B%22a%22%2C%22b%22%5D.
     */
    private static String encode(Object value) {
        String text;
        if (value instanceof Map) {
            text = new JSONObject((Map) value).toString();
        } else if (value instanceof Collection) {
            text = new JSONArray((Collection) value).toString();
        } else {
            text = String.valueOf(value);
        }
        try {
            // URLEncoder uses form encoding, where a space becomes "+"; the replace turns that
            // into "%20", which is also valid inside a path. A literal "+" is already encoded as
            // %2B, so the replace leaves it alone.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
