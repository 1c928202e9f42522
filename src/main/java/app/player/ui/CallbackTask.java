/*
 * An AsyncTask that, once it finishes on the main thread, hands itself to an optional Callback2 so
 * the callback can read the task's fields.
 */
package app.player.ui;

import android.os.AsyncTask;

public abstract class CallbackTask<PA, PR, V, TK extends Callback2> extends AsyncTask<PA, PR, V>{
	/**
	 * Creation time plus a random offset of 0 to 999 ms.
	 */
	public long startTime = System.currentTimeMillis() + (int)(Math.random() * 1000);
	public TK callback;

	public CallbackTask(TK callback) {
		this.callback = callback;
	}

	public CallbackTask() {
		this(null);
	}
	
	@Override
	protected void onPostExecute(V result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(this);
		}
	}

}
