package unnamed;

/** Stand-in for Media3's bitmap loader that applies display-derived size limits. */
public final class ImageLoaderWrapper implements ImageLoader {
    public final ImageLoader loader;
    public final DisplayLimits limits;
    public final int mode;
    public final boolean strict;

    public ImageLoaderWrapper(ImageLoader loader, DisplayLimits limits, int mode, boolean strict) {
        this.loader = loader;
        this.limits = limits;
        this.mode = mode;
        this.strict = strict;
    }
}
