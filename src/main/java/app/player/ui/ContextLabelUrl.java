/*
 * Immutable bundle of an Android Context with a label string and a url string.
 */
package app.player.ui;

import android.content.Context;

public class ContextLabelUrl {
    public final Context context;
    public final String label;
    public final String url;

    public ContextLabelUrl(Context context, String label, String url) {
        this.context = context;
        this.label = label;
        this.url = url;
    }
}
