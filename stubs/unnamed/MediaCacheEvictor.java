package unnamed;

/** Stand-in for Media3's NoOpCacheEvictor: the cache keeps everything until it is removed. */
public final class MediaCacheEvictor {
}
