/*
 * Binds the sleep timer dialog to the player. When the view is shown, it sets the 0–120 minute
 * seek bar and the message from the player's remaining time. When the dialog goes away, it sets a
 * new timer only if the seek bar listener marked a change. The player's time is read in seconds
 * and set back in seconds.
 */
package app.player.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.musyapp.R;

import orion.lib.core.DialogCallbackAdapter;
import orion.lib.musicplayercore.MusicPlayer;

final class SleepTimerCallback extends DialogCallbackAdapter {

    final Context context;
    TextView messageView;
    SeekBar seekBar;
    /**
     * Set by SleepTimerSeekListener on any progress change.
     */
    boolean timerChanged;

    SleepTimerCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onViewClick(View view) {
        messageView = (TextView)view.findViewById(R.id.AudioPlayerActivity_SleepTimer_Message);
        seekBar = (SeekBar)view.findViewById(R.id.AudioPlayerActivity_SleepTimer_ProgressBar);
        seekBar.setMax(120);

        MusicPlayer player = MusicPlayer.getInstance();
        int remainingTime = player.getRemainingTime();
        Logger.debug("Current remaining time: " + remainingTime);

        // Remaining time is in seconds and truncated to minutes, so 150 s shows 2, and a negative
        // value shows 0 minutes with the bar left at 0. Progress is set before the listener is
        // attached, so this does not count as a change. The SeekBar clamps values over 7200 s to
        // 120.
        if (remainingTime >= 0) {
            int minutes = remainingTime / (int)60L;
            seekBar.setProgress(minutes);
            messageView.setText(context.getString((minutes == 1)?
                R.string.AudioPlayerActivity_StopMusicAfterOneMinute :
                R.string.AudioPlayerActivity_StopMusicAfterMinutes, minutes));
        }
        else {
            messageView.setText(context.getString(R.string.AudioPlayerActivity_StopMusicAfterMinutes, 0));
        }
        seekBar.setOnSeekBarChangeListener(new SleepTimerSeekListener(this));
    }

    @Override
    public void onDialogCancelled(DialogInterface dialog) {
        if (timerChanged) {
            // Example: progress 45 gives 2700 seconds.
            int numberOfSeconds = seekBar.getProgress() * (int)60L;
            Logger.debug("Set sleep timer with number of seconds: " + numberOfSeconds);
            MusicPlayer.getInstance().setSleepTimer(numberOfSeconds);
        }
    }

}
