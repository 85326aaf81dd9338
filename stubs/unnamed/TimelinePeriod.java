package unnamed;

/** Stand-in for Media3's Timeline.Period: one period of a timeline, filled in by Timeline.getPeriod. */
public final class TimelinePeriod {
    public Object uid;
    public int windowIndex;
    /** The duration, or C.TIME_UNSET. */
    public long durationUs;
    /** Where the period starts in its window. */
    public long positionInWindowUs;

    public TimelinePeriod set(Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.durationUs = durationUs;
        this.positionInWindowUs = positionInWindowUs;
        return this;
    }
}
