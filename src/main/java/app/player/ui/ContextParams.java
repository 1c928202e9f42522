/*
 * Pairs a Context with a mutable map of named extra values; both are visible within this package.
 */
package app.player.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ContextParams {
	final Context context;
	final Map<String, Object> extras = new HashMap<String, Object>();
	
	public ContextParams(Context context) {
		this.context = context;
	}
	
}
