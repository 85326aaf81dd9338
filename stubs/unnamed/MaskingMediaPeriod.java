package unnamed;

/** Stand-in for Media3's MaskingMediaPeriod: a period that is created now and bound to a real child period later. */
public final class MaskingMediaPeriod implements MediaPeriod {
    /** The id the period was created with. */
    public final MediaPeriodId id;
    /** The position preparation was asked to start at. */
    public final long preparePositionUs;
    /** The source that creates the real period. */
    public MediaSource mediaSource;
    /** The real period, or null until createPeriod is called. */
    public MediaPeriod mediaPeriod;
    /** A start position that replaces preparePositionUs, or C.TIME_UNSET. */
    public long preparePositionOverrideUs = Player.TIME_UNSET;
    private final Allocator allocator;

    public MaskingMediaPeriod(MediaPeriodId id, Allocator allocator, long preparePositionUs) {
        this.id = id;
        this.allocator = allocator;
        this.preparePositionUs = preparePositionUs;
    }

    /** Creates the real period from mediaSource with the given id, starting at the override position if one is set. */
    public void createPeriod(MediaPeriodId id) {
        long positionUs = preparePositionOverrideUs != Player.TIME_UNSET
                ? preparePositionOverrideUs : preparePositionUs;
        mediaPeriod = mediaSource.createPeriod(id, allocator, positionUs);
    }
}
