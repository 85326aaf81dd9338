package unnamed;

import java.util.function.Consumer;

/** Stand-in for kotlinx.coroutines' Job.invokeOnCompletion helper. */
public final class Jobs {
    private Jobs() {
    }

    /** The handler gets the final state; running the returned handle unregisters it. */
    public static Runnable invokeOnCompletion(DeferredBase job, Consumer<Object> handler) {
        return job.invokeOnCompletion(handler);
    }
}
