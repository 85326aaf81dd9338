package unnamed;

import java.util.Objects;

/** Stand-in for Media3's SinglePeriodTimeline: one window holding one period that starts with it. */
public class SinglePeriodTimeline extends Timeline {
    private final Object windowUid;
    private final Object periodUid;
    private final long durationUs;
    private final MediaItem mediaItem;

    public SinglePeriodTimeline(Object windowUid, Object periodUid, long durationUs, MediaItem mediaItem) {
        this.windowUid = windowUid;
        this.periodUid = periodUid;
        this.durationUs = durationUs;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        Objects.checkIndex(windowIndex, 1);
        return window.set(windowUid, mediaItem, 0L, durationUs, 0, 0);
    }

    @Override
    public TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        Objects.checkIndex(periodIndex, 1);
        // setIds is ignored here, so the uid is always filled in, whereas Media3's
        // SinglePeriodTimeline leaves it null when setIds is false.
        return period.set(periodUid, 0, durationUs, 0L);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return periodUid.equals(uid) ? 0 : -1;
    }
}
