package unnamed;

/** Stand-in for kotlinx.coroutines' AwaitContinuation: the continuation of a caller awaiting a deferred. */
public final class AwaitContinuation extends CancellableContinuationImpl {
    public final AwaitableDeferred job;

    public AwaitContinuation(Continuation delegate, AwaitableDeferred job) {
        super(delegate);
        this.job = job;
    }
}
