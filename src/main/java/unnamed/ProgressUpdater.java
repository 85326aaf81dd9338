package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obrario.pendargah.VideoActivity;

import java.util.Locale;

/**
 * Id 0: twice a second moves the seek bar and the time label with the video, and offers a
 * checkpoint (written at most every five seconds).
 */
public final class ProgressUpdater implements Runnable {
    public final VideoActivity activity;
    public final SeekBar seekBar;
    public final TextView timeLabel;
    public final int id;

    public ProgressUpdater(VideoActivity activity, SeekBar seekBar, TextView timeLabel, int id) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.timeLabel = timeLabel;
        this.id = id;
    }

    @Override
    public final void run() {
        long position = Math.max(0L, activity.player.currentPosition());
        long duration = Math.max(0L, activity.player.getDuration());
        seekBar.setProgress(duration > 0L ? (int) (position * seekBar.getMax() / duration) : 0);
        timeLabel.setText(format(position) + " / " + format(duration));
        activity.buildCheckpointToken(false);
        activity.handler.postDelayed(this, 500L);
    }

    /** Minutes and seconds, e.g. 125000 ms is 2:05. */
    public static String format(long millis) {
        long seconds = millis / 1000L;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60L, seconds % 60L);
    }
}
