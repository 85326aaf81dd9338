package unnamed;

import com.obrario.pendargah.MainActivity;

/** Id 0: after the media user changed, stops the controller and clears its items. */
public final class SyncTask implements Runnable {
    public final int id;
    public final MainActivity activity;

    public SyncTask(int id, MainActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MediaController controller;
        try {
            controller = (MediaController) activity.controllerHolder.get();
        } catch (Exception e) {
            // No controller, nothing plays.
            return;
        }
        controller.stop();
        controller.clearMediaItems();
    }
}
