package unnamed;

import java.util.Objects;

/**
 * Stand-in for Media3's MaskingMediaSource.MaskingTimeline: wraps a timeline and shows its replaced window
 * and period uids as the placeholder uids, so ids made before the real timeline stay valid.
 */
public final class MaskingTimeline extends ForwardingTimeline {
    /** The placeholder period uid. */
    public static final Object h = new Object();

    /** The real window uid shown as TimelineWindow.p, or null. */
    public final Object f;
    /** The real period uid shown as h, or null. */
    public final Object g;

    public MaskingTimeline(Timeline timeline, Object replacedWindowUid, Object replacedPeriodUid) {
        super(timeline);
        this.f = replacedWindowUid;
        this.g = replacedPeriodUid;
    }

    @Override
    public TimelineWindow m(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        e.m(windowIndex, window, defaultPositionProjectionUs);
        if (f != null && Objects.equals(window.a, f)) {
            window.a = TimelineWindow.p;
        }
        return window;
    }

    @Override
    public TimelinePeriod f(int periodIndex, TimelinePeriod period, boolean setIds) {
        e.f(periodIndex, period, setIds);
        if (g != null && Objects.equals(period.uid, g)) {
            period.uid = h;
        }
        return period;
    }

    @Override
    public int b(Object uid) {
        return e.b(h.equals(uid) && g != null ? g : uid);
    }
}
