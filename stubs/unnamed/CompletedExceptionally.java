package unnamed;

/** Stand-in for kotlinx.coroutines' CompletedExceptionally: the final state of a failed job. */
public final class CompletedExceptionally {
    /** The cause. */
    public final Throwable a;

    public CompletedExceptionally(Throwable cause) {
        this.a = cause;
    }
}
