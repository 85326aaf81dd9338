package unnamed;

/**
 * Stand-in for Media3's CacheDataSource.Factory: reads go through the cache, cache reads use the
 * cache read factory, and misses load from upstream. useCache and mode are the app's flags for it.
 */
public final class TrackConfig {
    public SimpleCache cache;
    public CacheReadSourceFactory cacheReadDataSourceFactory;
    public DefaultDataSourceFactory upstreamDataSourceFactory;
    public boolean useCache;
    public int mode;
}
