/*
 * Three player callbacks drive the video screen: onEvents relabels the pause button, reaching the
 * ended state sets the activity's completed flag, and each valid size change refits the texture
 * view inside the container after layout.
 */
package unnamed;

import android.view.Gravity;
import android.view.TextureView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrario.pendargah.VideoActivity;

/**
 * Follows the video player: the pause button names what a tap does, the end of the video marks it
 * completed, and the picture keeps its aspect ratio inside its container.
 */
public final class PlayerEventListener implements Player.Listener {
    public final Button pauseButton;
    public final VideoActivity activity;
    public final TextView timeLabel;
    public final FrameLayout container;
    public final TextureView textureView;

    public PlayerEventListener(Button pauseButton, VideoActivity activity, TextView timeLabel, FrameLayout container,
                               TextureView textureView) {
        this.pauseButton = pauseButton;
        this.activity = activity;
        this.timeLabel = timeLabel;
        this.container = container;
        this.textureView = textureView;
    }

    @Override
    public final void onEvents(Player player) {
        // The label follows playWhenReady, not the playback state, so while buffering with play
        // requested it still offers pause.
        pauseButton.setText(player.isPlayWhenReady() ? "مکث ❚❚" : "پخش ▶");
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            // This listener only sets the flag and never clears it.
            activity.completed = true;
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Posting waits until the container has a measured size; a zero width or height gives
        // scale 0 and is skipped. E.g. a 1920x1080 video in 1080x1920 gives scale 0.5625 and a
        // 1080x608 view.
        container.post(() -> {
            float scale = Math.min(container.getWidth() / (float) width, container.getHeight() / (float) height);
            if (scale > 0f) {
                textureView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width * scale),
                        Math.round(height * scale), Gravity.CENTER));
            }
        });
    }
}
