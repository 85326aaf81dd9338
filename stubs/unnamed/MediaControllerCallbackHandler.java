package unnamed;

/** Stand-in for MediaControllerCompat.Callback's message posting: receives each event as a code and payload. */
@FunctionalInterface
public interface MediaControllerCallbackHandler {
    /** Handles event what (2 metadata, 9 shuffle mode, 11 a flag, 12 repeat mode, 13 no payload). */
    void postToHandler(int what, Object payload);
}
