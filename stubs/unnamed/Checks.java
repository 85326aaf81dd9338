package unnamed;

/** Stand-in for Kotlin's intercepted(): there is no dispatcher here, so a continuation is its own intercepted form. */
public final class Checks {
    private Checks() {
    }

    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
