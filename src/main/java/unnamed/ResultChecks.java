package unnamed;

public final class ResultChecks {
    private ResultChecks() {
    }

    /** The failure a value carries, or null when it is a plain value. */
    public static Throwable failureOrNull(Object value) {
        return value instanceof CookieReadFailure ? ((CookieReadFailure) value).exception : null;
    }
}
