package unnamed;

/** Stand-in for Media3's MediaItem.RequestMetadata: none is sent. */
public final class Extras {
    public static final Extras DEFAULT = new Extras();
}
