package unnamed;

/** Stand-in for the Flutter host's stream handler: told when the Dart side listens and cancels. */
public interface StreamListener {
    void onListen(EventSink sink);

    void onCancel();
}
