/*
 * Mutable pair of a Parcelable state and a Context, both held in public fields.
 */
package app.player.ui;

import android.content.Context;
import android.os.Parcelable;

public class ParcelableContext {
    public Parcelable state;
    public Context context;
}
