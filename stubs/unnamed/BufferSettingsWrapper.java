package unnamed;

/** Stand-in for Media3's CacheBitmapLoader around another loader. */
public final class BufferSettingsWrapper implements ImageLoader {
    public final ImageLoader loader;

    public BufferSettingsWrapper(ImageLoader loader) {
        this.loader = loader;
    }
}
