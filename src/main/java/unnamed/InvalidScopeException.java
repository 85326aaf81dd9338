package unnamed;

/** A login-bound item's request no longer belongs to the signed-in user. */
public final class InvalidScopeException extends RuntimeException {
}
