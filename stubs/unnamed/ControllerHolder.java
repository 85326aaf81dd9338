package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Stand-in for Media3's controller holder: the future that completes with the controller once it
 * has connected to the session. A cancelled future never completes; a controller that connects
 * after the cancel is released.
 */
public final class ControllerHolder implements ControllerFuture {
    public final Looper looper;
    private final List<Runnable> listeners = new ArrayList<>();
    private MediaController controller;
    private boolean done;
    private boolean cancelled;

    public ControllerHolder(Looper looper) {
        this.looper = looper;
    }

    /**
     * Only a successful connection completes this stub, while Media3's holder also fails the
     * future when the session rejects the controller.
     */
    public void set(MediaController connected) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) {
                connected.release();
                return;
            }
            controller = connected;
            done = true;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (cancelled) {
            throw new CancellationException();
        }
        return controller;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        Runnable onExecutor = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(onExecutor);
                return;
            }
        }
        onExecutor.run();
    }

    @Override
    public void cancel() {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            cancelled = true;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }
}
