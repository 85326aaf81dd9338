package unnamed;

/** Stand-in for Media3's DataSourceBitmapLoader over a scaled decoder. */
public final class SourceImageLoader implements ImageLoader {
    public final ImageLoader loader;

    public SourceImageLoader(ImageLoader loader) {
        this.loader = loader;
    }
}
