package unnamed;

/** Stand-in for the Flutter host's reply to one call: exactly one of these is called. */
public interface PendingResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notHandled();
}
