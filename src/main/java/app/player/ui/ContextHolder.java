/*
 * Immutable wrapper that carries a single Android Context.
 */
package app.player.ui;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
