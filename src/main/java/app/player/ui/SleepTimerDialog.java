/*
 * Shows the sleep timer dialog. It inflates the layout, tints the seek bar thumb and lets
 * SleepTimerCallback bind the views before the dialog exists. Every dismissal is routed to the
 * callback, so closing the dialog in any way applies a changed timer.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.musyapp.R;

import orion.lib.core.DialogCallbackAdapter;

public class SleepTimerDialog {

    public static void show(Context c) {
        final DialogCallbackAdapter callback = new SleepTimerCallback(c);

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setInverseBackgroundForced(true);

        LayoutInflater inflater = LayoutInflater.from(c);

        View layout = inflater.inflate(R.layout.mp_sleep_timer_dialog, null);
        SeekBar seekBar = (SeekBar)layout.findViewById(R.id.AudioPlayerActivity_SleepTimer_ProgressBar);
        // A failure to tint the thumb is logged, and the dialog still shows with the thumb from
        // the layout.
        try {
            seekBar.setThumb(TabIcons.plainTintedIcon(c, R.drawable.ic_10_progress_thumb, R.color.MusicPlayer_SeekBarThumbColor));
        }
        catch (Exception e) {
            Logger.error("Cannot set thumb seekbar:" + e);
        }

        builder.setView(layout);
        callback.onViewClick(layout);

        AlertDialog dialog = builder.create();
        // The dismiss listener fires on every dismissal, cancels included.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                callback.onDialogCancelled(dialogInterface);
            }
        });

        dialog.show();
    }

}
