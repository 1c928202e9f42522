/*
 * Immutable bundle of a Context, an untyped item List and a separate count, carried as one value.
 */
package app.player.ui;

import android.content.Context;

import java.util.List;

public class ContextAndItems {
	public final Context context;
	public final List items;
	public final int count;

	public ContextAndItems(final Context context, final List items, final int count) {
		this.context = context;
		this.items = items;
		this.count = count;
	}
}
