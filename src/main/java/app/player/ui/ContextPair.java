/*
 * Immutable holder for a Context plus either two Post objects or a key and value string. Each
 * constructor fills one pair and leaves the other pair null, so readers must check which pair is
 * set.
 */
package app.player.ui;

import android.content.Context;

public class ContextPair {
    public final Context context;
    public final Post first;
    public final Post second;
    public final String key;
    public final String value;

    public ContextPair(Context context, Post first, Post second) {
        this.context = context;
        this.first = first;
        this.second = second;
        this.key = null;
        this.value = null;
    }

    public ContextPair(Context context, String key, String value) {
        this.context = context;
        this.first = null;
        this.second = null;
        this.key = key;
        this.value = value;
    }
}
