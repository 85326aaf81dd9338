package unnamed;

public final class AwaitableDeferred extends DeferredBase {
    public AwaitableDeferred(boolean active) {
        super(active);
    }

    /**
     * A complete state returns its value or throws its stored cause. When S accepts the state, the
     * caller suspends and the wait is disposed on cancellation. Otherwise the state is read again.
     */
    public final Object await(Continuation continuation) {
        Object state;
        while (true) {
            state = k.get(this);
            if (!(state instanceof Incomplete)) {
                if (state instanceof CompletedExceptionally) {
                    throw sneakyThrow(((CompletedExceptionally) state).a);
                }

                return Guards.D(state);
            }

            if (S(state) >= 0) {
                CancellableContinuationImpl awaiter = new AwaitContinuation(Checks.G(continuation), this);
                awaiter.u();
                awaiter.w(new DisposeOnCancel(Jobs.x(this, new bf(2, awaiter))));
                state = awaiter.t();
                return state;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
