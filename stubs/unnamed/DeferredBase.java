package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.function.Consumer;

/**
 * Stand-in for kotlinx.coroutines' JobSupport: a state that is an Incomplete until the job completes with a
 * value or a CompletedExceptionally, and completion handlers called with that final state.
 */
public abstract class DeferredBase {
    /** The state updater; STATE.get(job) reads the state. */
    public static final AtomicReferenceFieldUpdater<DeferredBase, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(DeferredBase.class, Object.class, "state");

    private volatile Object state;

    protected DeferredBase(boolean active) {
        this.state = new Incomplete(active, Collections.emptyList());
    }

    /** 1 when this call activated the job, 0 when it was active or complete, -1 to read the state again. */
    public final int startInternal(Object state) {
        if (!(state instanceof Incomplete)) {
            return 0;
        }
        Incomplete incomplete = (Incomplete) state;
        if (incomplete.active) {
            return 0;
        }
        return STATE.compareAndSet(this, state, new Incomplete(true, incomplete.handlers)) ? 1 : -1;
    }

    public final boolean complete(Object value) {
        return completeWith(value);
    }

    public final boolean completeExceptionally(Throwable cause) {
        return completeWith(new CompletedExceptionally(cause));
    }

    /** Sets the final state once and calls the handlers; false when already complete. */
    private boolean completeWith(Object finalState) {
        while (true) {
            Object current = STATE.get(this);
            if (!(current instanceof Incomplete)) {
                return false;
            }
            if (STATE.compareAndSet(this, current, finalState)) {
                for (Consumer<Object> handler : ((Incomplete) current).handlers) {
                    handler.accept(finalState);
                }
                return true;
            }
        }
    }

    /** Calls handler with the final state (at once when complete); running the returned handle unregisters it. */
    public final Runnable invokeOnCompletion(Consumer<Object> handler) {
        while (true) {
            Object current = STATE.get(this);
            if (!(current instanceof Incomplete)) {
                handler.accept(current);
                return () -> { };
            }
            Incomplete incomplete = (Incomplete) current;
            List<Consumer<Object>> handlers = new ArrayList<>(incomplete.handlers);
            handlers.add(handler);
            if (STATE.compareAndSet(this, current, new Incomplete(incomplete.active, handlers))) {
                return () -> removeHandler(handler);
            }
        }
    }

    private void removeHandler(Consumer<Object> handler) {
        while (true) {
            Object current = STATE.get(this);
            if (!(current instanceof Incomplete)) {
                return;
            }
            Incomplete incomplete = (Incomplete) current;
            List<Consumer<Object>> handlers = new ArrayList<>(incomplete.handlers);
            handlers.removeIf(existing -> existing == handler);
            if (STATE.compareAndSet(this, current, new Incomplete(incomplete.active, handlers))) {
                return;
            }
        }
    }
}
