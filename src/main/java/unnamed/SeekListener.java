package unnamed;

import android.widget.SeekBar;

import com.obrario.pendargah.VideoActivity;

/** Seeks the video as the user drags the bar; the bar runs from 0 to 1000 over the duration. */
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoActivity activity;

    public SeekListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        long duration = activity.player.getDuration();
        if (fromUser && duration > 0L) {
            activity.player.seekTo(duration * progress / seekBar.getMax());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
