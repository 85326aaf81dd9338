package unnamed;

/** Stand-in for Media3's Timeline.Period: one period of a timeline, filled in by Timeline.f. */
public final class TimelinePeriod {
    public Object uid;
    public int windowIndex;
    /** The duration, or C.TIME_UNSET. */
    public long d;
    /** Where the period starts in its window. */
    public long e;

    public TimelinePeriod set(Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.d = durationUs;
        this.e = positionInWindowUs;
        return this;
    }
}
