package unnamed;

/** Stand-in for Media3's track selection defaults. */
public final class SelectorState {
    public static final SelectorState DEFAULT = new SelectorState();
}
