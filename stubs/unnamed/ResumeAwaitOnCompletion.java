/*
 * Resumes the awaiter with the failure's cause, or else with the unboxed final state.
 */
package unnamed;

import java.util.function.Consumer;

/** Stand-in for a merged-lambda class; id 2 resumes an awaiter with a deferred's final state. */
public final class ResumeAwaitOnCompletion implements Consumer<Object> {
    private final Object captured;

    public ResumeAwaitOnCompletion(int id, Object captured) {
        if (id != 2) {
            throw new IllegalArgumentException("Unknown lambda id " + id);
        }
        this.captured = captured;
    }

    @Override
    public void accept(Object finalState) {
        Continuation awaiter = (Continuation) captured;
        if (finalState instanceof CompletedExceptionally) {
            awaiter.resumeWith(null, ((CompletedExceptionally) finalState).cause);
        } else {
            awaiter.resumeWith(Guards.unboxState(finalState), null);
        }
    }
}
