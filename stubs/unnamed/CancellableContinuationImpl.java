package unnamed;

import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

/**
 * Stand-in for kotlinx.coroutines' CancellableContinuationImpl: resumed at most once, either before getResult()
 * (which then returns the result) or after it (which then returned SUSPENDED and the delegate is resumed).
 */
public class CancellableContinuationImpl implements Continuation {
    /** What getResult() returns when the caller must suspend. */
    public static final Object SUSPENDED = new Object() {
        @Override
        public String toString() {
            return "SUSPENDED";
        }
    };

    private final Continuation delegate;
    private Consumer<Throwable> cancellationHandler;
    private boolean suspended;
    private boolean resumed;
    private Object value;
    private Throwable exception;

    public CancellableContinuationImpl(Continuation delegate) {
        this.delegate = delegate;
    }

    /** Nothing to attach, as there is no parent job here. */
    public void initCancellability() {
    }

    /** The handler runs if the continuation is cancelled. */
    public synchronized void invokeOnCancellation(Consumer<Throwable> handler) {
        if (cancellationHandler != null) {
            throw new IllegalStateException("A cancellation handler is already set");
        }
        cancellationHandler = handler;
    }

    /** The value if already resumed (the exception is thrown), else SUSPENDED. */
    public final Object getResult() {
        synchronized (this) {
            if (!resumed) {
                suspended = true;
                return SUSPENDED;
            }
        }
        if (exception != null) {
            throw sneakyThrow(exception);
        }
        return value;
    }

    @Override
    public final void resumeWith(Object value, Throwable exception) {
        synchronized (this) {
            if (resumed) {
                return;
            }
            resumed = true;
            this.value = value;
            this.exception = exception;
            if (!suspended) {
                return;
            }
        }
        delegate.resumeWith(value, exception);
    }

    /** Resumes with a CancellationException and runs the cancellation handler; false if already resumed. */
    public final boolean cancel(Throwable cause) {
        Consumer<Throwable> handler;
        synchronized (this) {
            if (resumed) {
                return false;
            }
            handler = cancellationHandler;
        }
        CancellationException cancellation = new CancellationException("Continuation cancelled");
        cancellation.initCause(cause);
        resumeWith(null, cancellation);
        if (handler != null) {
            handler.accept(cause);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
