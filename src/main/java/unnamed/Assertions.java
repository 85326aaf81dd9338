/*
 * Precondition checks that throw bare exceptions, and a close helper for cleanup after a failure.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class Assertions {
    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            // The message becomes the exception's message.
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Closes after a failure; a second failure from close is added to the first. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (IOException closeFailure) {
            // With no cause, a close failure is dropped; with one, it is attached as suppressed so
            // the original failure stays the one thrown.
            if (cause != null) {
                cause.addSuppressed(closeFailure);
            }
        }
    }
}
