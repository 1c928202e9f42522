/*
 * Immutable bundle of an Android Context with a string key and its string value.
 */
package app.player.ui;

import android.content.Context;

public class ContextKeyValue {
    public final Context context;
    public final String key;
    public final String value;

    public ContextKeyValue(Context context, String key, String value) {
        this.context = context;
        this.key = key;
        this.value = value;
    }
}
