package unnamed;

/** Stand-in for Media3's Timeline.Window: one window of a timeline, filled in by Timeline.m. */
public final class TimelineWindow {
    /** The uid of the placeholder window used before a real timeline is known. */
    public static final Object p = new Object();

    /** The window uid. */
    public Object a;
    /** The default start position in the window, or C.TIME_UNSET. */
    public long k;
    public MediaItem mediaItem;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;

    public TimelineWindow set(Object uid, MediaItem mediaItem, long defaultPositionUs, long durationUs,
                              int firstPeriodIndex, int lastPeriodIndex) {
        this.a = uid;
        this.mediaItem = mediaItem;
        this.k = defaultPositionUs;
        this.durationUs = durationUs;
        this.firstPeriodIndex = firstPeriodIndex;
        this.lastPeriodIndex = lastPeriodIndex;
        return this;
    }
}
