package unnamed;

import android.util.Pair;

/** Stand-in for Media3's Timeline: windows made of periods, with positions resolved from window to period. */
public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    /** Fills in and returns the window at windowIndex. */
    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    /** Fills in and returns the period at periodIndex; ids are always set. */
    public abstract TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds);

    /** The index of the period with this uid, or -1. */
    public abstract int getIndexOfPeriod(Object uid);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window) {
        return getWindow(windowIndex, window, 0L);
    }

    /** The period with this uid; the uid must be in the timeline. */
    public TimelinePeriod getPeriodByUid(Object uid, TimelinePeriod period) {
        int index = getIndexOfPeriod(uid);
        if (index == -1) {
            throw new IllegalArgumentException("No period with uid " + uid);
        }
        return getPeriod(index, period, true);
    }

    /**
     * The period uid and the position in that period for a position in a window. C.TIME_UNSET means the
     * window's default position. The period is the last one of the window starting at or before it.
     */
    public final Pair<Object, Long> getPeriodPositionUs(TimelineWindow window, TimelinePeriod period,
                                                        int windowIndex, long windowPositionUs) {
        getWindow(windowIndex, window, 0L);
        if (windowPositionUs == Player.TIME_UNSET) {
            windowPositionUs = window.defaultPositionUs;
        }
        int periodIndex = window.firstPeriodIndex;
        while (periodIndex < window.lastPeriodIndex
                && getPeriod(periodIndex + 1, period, false).positionInWindowUs <= windowPositionUs) {
            periodIndex++;
        }
        getPeriod(periodIndex, period, true);
        return Pair.create(period.uid, windowPositionUs - period.positionInWindowUs);
    }
}
