package unnamed;

/** Stand-in for Media3's ForwardingTimeline: answers everything from a wrapped timeline. */
public abstract class ForwardingTimeline extends Timeline {
    /** The wrapped timeline. */
    public final Timeline e;

    protected ForwardingTimeline(Timeline timeline) {
        this.e = timeline;
    }

    @Override
    public int getWindowCount() {
        return e.getWindowCount();
    }

    @Override
    public int getPeriodCount() {
        return e.getPeriodCount();
    }

    @Override
    public TimelineWindow m(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        return e.m(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public TimelinePeriod f(int periodIndex, TimelinePeriod period, boolean setIds) {
        return e.f(periodIndex, period, setIds);
    }

    @Override
    public int b(Object uid) {
        return e.b(uid);
    }
}
