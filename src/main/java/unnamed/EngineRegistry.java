package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A hidden web engine and the calls that wait on it. MainActivity only tears one down; nothing in
 * this part of the app creates one.
 */
public final class EngineRegistry {
    public boolean active;
    public final ConcurrentHashMap<String, PendingResult> pendingResults = new ConcurrentHashMap<>();
    public Object webView;
}
