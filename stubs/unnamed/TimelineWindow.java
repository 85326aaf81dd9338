package unnamed;

/** Stand-in for Media3's Timeline.Window: one window of a timeline, filled in by Timeline.getWindow. */
public final class TimelineWindow {
    /** The uid of the placeholder window used before a real timeline is known. */
    public static final Object SINGLE_WINDOW_UID = new Object();

    /** The window uid. */
    public Object uid;
    /** The default start position in the window, or C.TIME_UNSET. */
    public long defaultPositionUs;
    public MediaItem mediaItem;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;

    public TimelineWindow set(Object uid, MediaItem mediaItem, long defaultPositionUs, long durationUs,
                              int firstPeriodIndex, int lastPeriodIndex) {
        this.uid = uid;
        this.mediaItem = mediaItem;
        this.defaultPositionUs = defaultPositionUs;
        this.durationUs = durationUs;
        this.firstPeriodIndex = firstPeriodIndex;
        this.lastPeriodIndex = lastPeriodIndex;
        return this;
    }
}
