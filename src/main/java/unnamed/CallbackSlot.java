package unnamed;

/**
 * Holds the one bridge result that waits for an activity to return. Callers take and set it under
 * the slot's own lock.
 */
public final class CallbackSlot {
    public BridgeResult pending;

    /** Frees the slot if it still holds this result. */
    public final synchronized void clear(BridgeResult result) {
        if (pending == result) {
            pending = null;
        }
    }
}
