package unnamed;

/** Stand-in for the Flutter host's method-call result, as handed to a channel handler. */
public interface BridgeResult extends PendingResult {
}
