package unnamed;

import java.util.function.Consumer;

/** Stand-in for a merged-lambda class; id 2 resumes an awaiter with a deferred's final state. */
public final class bf implements Consumer<Object> {
    private final Object captured;

    public bf(int id, Object captured) {
        if (id != 2) {
            throw new IllegalArgumentException("Unknown lambda id " + id);
        }
        this.captured = captured;
    }

    @Override
    public void accept(Object finalState) {
        Continuation awaiter = (Continuation) captured;
        if (finalState instanceof CompletedExceptionally) {
            awaiter.resumeWith(null, ((CompletedExceptionally) finalState).a);
        } else {
            awaiter.resumeWith(Guards.D(finalState), null);
        }
    }
}
