package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Media3's thread helpers. */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static Looper currentOrMainLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    /** Runs at once on the handler's own thread, else posts. */
    public static void postOrRun(Handler handler, Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
