package unnamed;

/** Stand-in for Media3's controller bitmap loader wrapper (id 9) around another loader. */
public final class ListenerWrapper implements ImageLoader {
    public final int id;
    public final ImageLoader loader;

    public ListenerWrapper(int id, ImageLoader loader) {
        this.id = id;
        this.loader = loader;
    }
}
