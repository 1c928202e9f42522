/*
 * Runs one HTTP GET against a login URL, parses userId and access_token from the JSON body into an
 * AuthResult, and records any failure in the error field. After the background step, deliverResult
 * calls the callback's onResult when a result was parsed and onDataReceived otherwise. In both
 * cases it passes the task itself, so the callback reads the outcome through getResult or
 * getError.
 */
package app.player.ui;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SocialLoginTask extends CallbackTask {
    private final String url;
    private Exception error;
    private AuthResult result;

    public SocialLoginTask(String url, SimpleCallback<SocialLoginTask> callback) {
        super(callback);
        this.url = url;
    }


    /**
     * Always returns null, because the outcome is kept in the result and error fields. A null url
     * does nothing and leaves both fields unset, so delivery takes the onDataReceived branch with
     * getError returning null.
     */
    protected AuthResult fetchAuthResult(Void... params) {

        try {
            if (this.url != null) {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet verifyCodeReq = new HttpGet(this.url);
                HttpResponse response = httpClient.execute(verifyCodeReq);


                HttpEntity entity = response.getEntity();
                int responseCode = response.getStatusLine().getStatusCode();

                // Any status other than 200, or a missing body, is stored as an
                // HttpResponseException that carries the status code and the reason phrase.
                if (entity == null || responseCode != 200) {
                    this.error = new HttpResponseException(responseCode, response.getStatusLine().getReasonPhrase());
                } else {
                    String text = EntityUtils.toString(entity);
                    if (TextUtils.isEmpty(text)) {
                        this.error = new Exception("Invalid Response");
                    } else {
                        this.parseAuthResponse(text);
                    }
                }
            }
        } catch (ClientProtocolException e) {
            Logger.error("ClientProtocolException:" + e);
            this.error = e;
        } catch (IOException e) {
            Logger.error("IOException:" + e);
            this.error = e;
        } catch (Exception e) {
            Logger.error("Exception:" + e);
            this.error = e;
        }

        return null;
    }

    public AuthResult getResult() {
        return this.result;
    }

    public Exception getError() {
        return this.error;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAuthResult((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The value passed in is always null from fetchAuthResult, so the branch that
        // deliverResult takes depends only on the result field.
        deliverResult((AuthResult) result);
    }

    protected void deliverResult(AuthResult authResult) {
        if (this.callback != null) {
            if (this.result != null) {
                ((SimpleCallback) this.callback).onResult(this);
            } else {
                ((SimpleCallback) this.callback).onDataReceived(this);
            }
        }
    }

    /**
     * getString throws when either key is missing. In that case result stays null and the
     * exception is stored in error.
     */
    void parseAuthResponse(String json) {
        try {
            JSONObject jsObject = new JSONObject(json);
            String userId = jsObject.getString("userId");
            String accessToken = jsObject.getString("access_token");
            this.result = new AuthResult();
            this.result.accessToken = accessToken;
            this.result.userId = userId;
        } catch (Exception e) {
            this.error = e;
        }
    }

}
