/*
 * A checked IO exception for a write that ran past a fixed byte array, optionally wrapping the
 * index error or another cause.
 */
package unnamed;

import java.io.IOException;

public final class OutOfSpaceException extends IOException {
    public OutOfSpaceException(IndexOutOfBoundsException cause) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
    }

    public OutOfSpaceException() {}

    public OutOfSpaceException(Throwable cause) {
        super(cause);
    }
}
