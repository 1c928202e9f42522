/*
 * A Callback2 with empty bodies, so subclasses override only the methods they need.
 */
package app.player.ui;

public class SimpleCallback <CLAZZ> implements Callback2<CLAZZ>{
	@Override
	public void onResult(CLAZZ m) {
	}
	
	public void onDataReceived(CLAZZ m) {
		
	}

	public void onError(CLAZZ m) {
	}

}
