/*
 * A generic single-method callback that receives one result value; CallbackTask passes itself as
 * that value.
 */
package app.player.ui;

public interface Callback2 <CLAZZ>{
	public void onResult(CLAZZ m);
	
}
