package unnamed;

import com.obrario.pendargah.MainActivity;

/**
 * Main-thread work of MainActivity. Id 0 publishes the playback state. Id 1 runs when the
 * controller future completes: it listens to the controller, posting a publish on every change,
 * and starts the activity's periodic publisher.
 */
public final class ActivityTask implements Runnable, Player.Listener {
    public final MainActivity activity;
    public final int id;

    public ActivityTask(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        if (id == 0) {
            MainActivity.publishPlaybackState(activity);
            return;
        }
        MediaController controller;
        try {
            controller = (MediaController) activity.controllerHolder.get();
        } catch (Exception e) {
            // The future was cancelled as the activity went away.
            return;
        }
        controller.addListener(this);
        activity.mainHandler.post(activity.activityCallback);
    }

    @Override
    public final void onEvents(Player player) {
        activity.postToMain();
    }
}
