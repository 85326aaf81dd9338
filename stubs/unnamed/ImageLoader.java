package unnamed;

/** Stand-in for Media3's BitmapLoader; nothing here loads artwork. */
public interface ImageLoader {
}
