package unnamed;

/** Layout sizes; defaultValue is the fallback padding, in pixels. */
public final class Dimens {
    public static final int defaultValue = 0;

    private Dimens() {
    }
}
