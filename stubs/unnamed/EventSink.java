package unnamed;

/** Stand-in for the Flutter host's event sink: each event goes to the listening Dart side. */
public interface EventSink {
    void send(Object event);
}
