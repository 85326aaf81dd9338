package unnamed;

import java.util.function.Consumer;

/** Stand-in for kotlinx.coroutines' DisposeOnCancel: a cancellation handler that disposes a handle. */
public final class DisposeOnCancel implements Consumer<Throwable> {
    private final Runnable handle;

    public DisposeOnCancel(Runnable handle) {
        this.handle = handle;
    }

    @Override
    public void accept(Throwable cause) {
        handle.run();
    }
}
