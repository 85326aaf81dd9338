/*
 * Each overridden call passes its arguments straight to the wrapped timeline, so subclasses
 * override only what they change.
 */
package unnamed;

/** Stand-in for Media3's ForwardingTimeline: answers everything from a wrapped timeline. */
public abstract class ForwardingTimeline extends Timeline {
    /** The wrapped timeline. */
    public final Timeline timeline;

    protected ForwardingTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public int getWindowCount() {
        return timeline.getWindowCount();
    }

    @Override
    public int getPeriodCount() {
        return timeline.getPeriodCount();
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        return timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        return timeline.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return timeline.getIndexOfPeriod(uid);
    }
}
