package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** Stand-in for Guava's ListenableFuture of a Media3 controller. */
public interface ControllerFuture {
    boolean isDone();

    Object get() throws InterruptedException, ExecutionException;

    /** Runs the listener on the executor once the future is done (at once if it is). */
    void addListener(Runnable listener, Executor executor);

    void cancel();
}
