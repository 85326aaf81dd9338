package unnamed;

/** Stand-in for Media3's bitmap size limits per display orientation. */
public final class DisplayLimits {
    public final int count;
    public final int[] maxSizes;

    public DisplayLimits(int count, int[] maxSizes) {
        this.count = count;
        this.maxSizes = maxSizes;
    }
}
