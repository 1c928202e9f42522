/*
 * Keeps the sleep timer message in step with the seek bar and marks the timer as changed for
 * SleepTimerCallback, which applies it on dismissal. Each progress value is a number of minutes,
 * with a singular message for one.
 */
package app.player.ui;

import android.widget.SeekBar;

import com.musyapp.R;

class SleepTimerSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SleepTimerCallback callback;

    SleepTimerSeekListener(SleepTimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any change marks the timer, including programmatic ones, since fromUser is not checked.
        callback.timerChanged = true;

        if (progress >= 0) {
            callback.seekBar.setProgress(progress);
            callback.messageView.setText(callback.context.getString((progress == 1)?
                R.string.AudioPlayerActivity_StopMusicAfterOneMinute :
                R.string.AudioPlayerActivity_StopMusicAfterMinutes, progress));
        }
        else {
            callback.messageView.setText(callback.context.getString(R.string.AudioPlayerActivity_StopMusicAfterMinutes, 0));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
