/*
 * Mutable holder of a Context, a Parcelable state, restored and loading flags, and an error
 * message.
 */
package app.player.ui;

import android.content.Context;
import android.os.Parcelable;

public class ParcelableContextState {
    public Context context;
    public Parcelable state;
    public boolean restored;
    public boolean loading;
    public String errorMessage;

}
