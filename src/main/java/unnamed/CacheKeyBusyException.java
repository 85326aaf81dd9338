package unnamed;

/** A running download holds the cache key. */
public final class CacheKeyBusyException extends RuntimeException {
}
