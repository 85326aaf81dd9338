package unnamed;

/** A status value that no branch handles. */
public final class UnhandledStatusError extends RuntimeException {
}
