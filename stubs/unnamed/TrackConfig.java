package unnamed;

/**
 * Stand-in for Media3's CacheDataSource.Factory: reads go through the cache (m), cache reads use n,
 * and misses load from upstream (o). useCache and mode are the app's flags for it.
 */
public final class TrackConfig {
    public SimpleCache m;
    public CacheReadSourceFactory n;
    public y6 o;
    public boolean useCache;
    public int mode;
}
