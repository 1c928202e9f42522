/*
 * Fetches a push token for the sender id on a background thread, then hands itself to a
 * SimpleCallback so the caller can read getResult() or error.
 */
package orion.app.pushnotification;

import app.player.ui.CallbackTask;
import app.player.ui.SimpleCallback;
import app.player.ui.TokenProvider;

class GcmTokenTask extends CallbackTask<Void, Void, String, SimpleCallback<GcmTokenTask>> {
	private final TokenProvider instanceId; 
	private final String senderId; 
	private String result;
	public Throwable error;
	public GcmTokenTask(TokenProvider instanceId, String senderId, SimpleCallback<GcmTokenTask> callback) {
		super(callback);
		this.instanceId = instanceId; 
		this.senderId = senderId; 
	}


	@Override
	protected String doInBackground(Void... arg) {
		String token = "";
		try {
			token = instanceId.getToken(senderId);
		} catch (Throwable e) {
			// Any throwable is kept rather than rethrown; the token stays "" and onPostExecute
			// takes the error path.
			error = e;
		}
		return token;
	}

	@Override
	protected void onPostExecute(String result) {
		// The result is stored before the callback runs, so getResult() already works inside it.
		this.result = result;
		if (callback != null) {
			if(error != null) {
				callback.onError(this);
			}else{
				callback.onDataReceived(this);
			}
		}
	}

	public String getResult() {
		return result;
	}
}
