package unnamed;

/** Stand-in for Media3's MaskingMediaPeriod: a period that is created now and bound to a real child period later. */
public final class MaskingMediaPeriod implements MediaPeriod {
    /** The id the period was created with. */
    public final MediaPeriodId k;
    /** The position preparation was asked to start at. */
    public final long l;
    /** The source that creates the real period. */
    public MediaSource n;
    /** The real period, or null until d is called. */
    public MediaPeriod o;
    /** A start position that replaces l, or C.TIME_UNSET. */
    public long q = -9223372036854775807L;
    private final Allocator allocator;

    public MaskingMediaPeriod(MediaPeriodId id, Allocator allocator, long preparePositionUs) {
        this.k = id;
        this.allocator = allocator;
        this.l = preparePositionUs;
    }

    /** Creates the real period from n with the given id, starting at the override position if one is set. */
    public void d(MediaPeriodId id) {
        long positionUs = q != -9223372036854775807L ? q : l;
        o = n.createPeriod(id, allocator, positionUs);
    }
}
