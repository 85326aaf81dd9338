package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for kotlinx.coroutines' Incomplete state: a job not yet complete, with its completion handlers. */
public final class Incomplete {
    public final boolean active;
    /** Handlers to call with the final state; never modified, a change makes a new Incomplete. */
    public final List<Consumer<Object>> handlers;

    public Incomplete(boolean active, List<Consumer<Object>> handlers) {
        this.active = active;
        this.handlers = Collections.unmodifiableList(new ArrayList<>(handlers));
    }
}
