package unnamed;

import com.obrario.pendargah.MainActivity;

import java.util.concurrent.Callable;

/**
 * Runs the pair's task on the calling executor (id 9) and answers its value, or a failure, on the
 * main thread.
 */
public final class DispatchTask implements Runnable {
    public final KeyValuePair task;
    public final MainActivity activity;
    public final BridgeResult result;
    public final int id;

    public DispatchTask(KeyValuePair task, MainActivity activity, BridgeResult result, int id) {
        this.task = task;
        this.activity = activity;
        this.result = result;
        this.id = id;
    }

    @Override
    public final void run() {
        Object value;
        try {
            value = ((Callable) task.second).call();
        } catch (Exception e) {
            activity.mainHandler.post(() -> result.error("url_unavailable", "خواندن نشانی انجام نشد.", null));
            return;
        }
        activity.mainHandler.post(() -> result.success(value));
    }
}
