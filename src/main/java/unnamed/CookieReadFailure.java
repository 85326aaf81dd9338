package unnamed;

/**
 * A caught failure kept as a value, so that a read that failed can be told apart from a read that
 * found nothing.
 */
public final class CookieReadFailure {
    public final Throwable exception;

    public CookieReadFailure(Throwable exception) {
        this.exception = exception;
    }
}
