package unnamed;

import java.util.Objects;

/**
 * Stand-in for Media3's MaskingMediaSource.MaskingTimeline: wraps a timeline and shows its replaced window
 * and period uids as the placeholder uids, so ids made before the real timeline stay valid.
 */
public final class MaskingTimeline extends ForwardingTimeline {
    /** The placeholder period uid. */
    public static final Object MASKING_EXTERNAL_PERIOD_UID = new Object();

    /** The real window uid shown as TimelineWindow.SINGLE_WINDOW_UID, or null. */
    public final Object replacedWindowUid;
    /** The real period uid shown as MASKING_EXTERNAL_PERIOD_UID, or null. */
    public final Object replacedPeriodUid;

    public MaskingTimeline(Timeline timeline, Object replacedWindowUid, Object replacedPeriodUid) {
        super(timeline);
        this.replacedWindowUid = replacedWindowUid;
        this.replacedPeriodUid = replacedPeriodUid;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (replacedWindowUid != null && Objects.equals(window.uid, replacedWindowUid)) {
            window.uid = TimelineWindow.SINGLE_WINDOW_UID;
        }
        return window;
    }

    @Override
    public TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        timeline.getPeriod(periodIndex, period, setIds);
        if (replacedPeriodUid != null && Objects.equals(period.uid, replacedPeriodUid)) {
            period.uid = MASKING_EXTERNAL_PERIOD_UID;
        }
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return timeline.getIndexOfPeriod(MASKING_EXTERNAL_PERIOD_UID.equals(uid) && replacedPeriodUid != null
                ? replacedPeriodUid : uid);
    }
}
