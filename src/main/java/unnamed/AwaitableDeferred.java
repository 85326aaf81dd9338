package unnamed;

public final class AwaitableDeferred extends DeferredBase {
    public AwaitableDeferred(boolean active) {
        super(active);
    }

    /**
     * A complete state returns its value or throws its stored cause. When startInternal accepts the state, the
     * caller suspends and the wait is disposed on cancellation. Otherwise the state is read again.
     */
    public final Object await(Continuation continuation) {
        Object state;
        while (true) {
            state = STATE.get(this);
            if (!(state instanceof Incomplete)) {
                if (state instanceof CompletedExceptionally) {
                    throw sneakyThrow(((CompletedExceptionally) state).cause);
                }

                return Guards.unboxState(state);
            }

            if (startInternal(state) >= 0) {
                CancellableContinuationImpl awaiter = new AwaitContinuation(Checks.intercepted(continuation), this);
                awaiter.initCancellability();
                awaiter.invokeOnCancellation(new DisposeOnCancel(Jobs.invokeOnCompletion(this, new ResumeAwaitOnCompletion(2, awaiter))));
                state = awaiter.getResult();
                return state;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
