package unnamed;

/** Stand-in for Kotlin's Continuation: where a suspended call resumes, with a value or an exception. */
@FunctionalInterface
public interface Continuation {
    /** Resumes with the value, or with the exception when it is not null. */
    void resumeWith(Object value, Throwable exception);
}
