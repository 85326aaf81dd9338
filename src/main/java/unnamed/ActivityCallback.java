package unnamed;

import com.obrario.pendargah.MainActivity;
import com.obrario.pendargah.PlaybackService;

/**
 * Periodic main-thread work that posts itself again. Id 6 (MainActivity) publishes the playback
 * state every second while the controller plays. Id 8 (PlaybackService) saves the progress every
 * five seconds.
 */
public final class ActivityCallback implements Runnable {
    public final int id;
    public final Object owner;

    public ActivityCallback(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (id == 6) {
            MainActivity activity = (MainActivity) owner;
            try {
                if (((MediaController) activity.controllerHolder.get()).isPlaying()) {
                    MainActivity.publishPlaybackState(activity);
                }
            } catch (Exception e) {
                // No controller, nothing to publish.
            }
            activity.mainHandler.postDelayed(this, 1000L);
        } else if (id == 8) {
            PlaybackService service = (PlaybackService) owner;
            service.saveProgress();
            service.handler.postDelayed(this, 5000L);
        } else {
            throw new UnhandledStatusError();
        }
    }
}
