package unnamed;

import java.util.Map;

/** Stand-in for the Flutter host's method call: a method name and its arguments map. */
public final class BridgeCall {
    public final String method;
    public final Object arguments;

    public BridgeCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when it is absent or the arguments are not a map. */
    public final Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
