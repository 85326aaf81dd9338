package unnamed;

/**
 * Stand-in for the Flutter host's method-call handler: the host hands each call that arrives on a
 * channel to the handler registered for that channel.
 */
public interface MessageHandler {
    void invoke(BridgeCall call, BridgeResult result) throws Exception;
}
