package unnamed;

/**
 * Small checks shared by the activities, the service and the bridge.
 */
public final class Guards {
    private Guards() {
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Thrown when a field that onCreate sets is read before it was set. */
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    public static long min(long first, long second) {
        return Math.min(first, second);
    }

    /** Keeps an index between 0 and the last index, e.g. 5 with last index 2 gives 2. */
    public static int clampIndex(int index, int lastIndex) {
        return Math.max(0, Math.min(index, lastIndex));
    }

    /** Playback speeds run from 0.5 to 2.0; a value that is not a number plays at 1.0. */
    public static float normalizeSpeed(float speed) {
        if (Float.isNaN(speed)) {
            return 1.0f;
        }
        return Math.max(0.5f, Math.min(speed, 2.0f));
    }

    /**
     * Public keys are cached without a request. A user key needs a current request whose own key
     * is the given one.
     */
    public static boolean isCacheable(String cacheKey, CacheRequest request, SessionInfo session) {
        if (cacheKey.startsWith("public-media-")) {
            return request == null;
        }
        return request != null && session != null && session.owns(request)
                && areEqual(MediaCacheManager.buildCacheKeyFor(request), cacheKey);
    }

    /** The value of a completed coroutine state; completed values are kept unboxed. */
    public static Object unboxState(Object state) {
        return state;
    }
}
