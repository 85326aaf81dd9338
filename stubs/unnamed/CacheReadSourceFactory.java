package unnamed;

/** Stand-in for Media3's FileDataSource.Factory, which reads cached files. */
public final class CacheReadSourceFactory {
}
