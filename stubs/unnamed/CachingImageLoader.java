package unnamed;

/** Stand-in for Media3's caching bitmap loader (id 9), the outermost loader of a session. */
public final class CachingImageLoader implements ImageLoader {
    public final int id;
    public final ImageLoader loader;

    public CachingImageLoader(int id, ImageLoader loader) {
        this.id = id;
        this.loader = loader;
    }
}
