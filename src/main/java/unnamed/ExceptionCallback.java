package unnamed;

import com.obrario.pendargah.MainActivity;

import java.util.concurrent.Executor;

/**
 * Runs controller-future listeners on the main thread: id 0 for the session refresh, id 1 for the
 * start-up listener.
 */
public final class ExceptionCallback implements Executor {
    public final MainActivity activity;
    public final int id;

    public ExceptionCallback(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void execute(Runnable command) {
        activity.mainHandler.post(command);
    }
}
