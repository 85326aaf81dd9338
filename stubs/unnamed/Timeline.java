package unnamed;

import android.util.Pair;

/** Stand-in for Media3's Timeline: windows made of periods, with positions resolved from window to period. */
public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    /** Fills in and returns the window at windowIndex. */
    public abstract TimelineWindow m(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    /** Fills in and returns the period at periodIndex; ids are always set. */
    public abstract TimelinePeriod f(int periodIndex, TimelinePeriod period, boolean setIds);

    /** The index of the period with this uid, or -1. */
    public abstract int b(Object uid);

    /** isEmpty. */
    public final boolean p() {
        return getWindowCount() == 0;
    }

    public final TimelineWindow n(int windowIndex, TimelineWindow window) {
        return m(windowIndex, window, 0L);
    }

    /** The period with this uid; the uid must be in the timeline. */
    public TimelinePeriod g(Object uid, TimelinePeriod period) {
        int index = b(uid);
        if (index == -1) {
            throw new IllegalArgumentException("No period with uid " + uid);
        }
        return f(index, period, true);
    }

    /**
     * The period uid and the position in that period for a position in a window. C.TIME_UNSET means the
     * window's default position. The period is the last one of the window starting at or before it.
     */
    public final Pair<Object, Long> i(TimelineWindow window, TimelinePeriod period, int windowIndex,
                                      long windowPositionUs) {
        m(windowIndex, window, 0L);
        if (windowPositionUs == -9223372036854775807L) {
            windowPositionUs = window.k;
        }
        int periodIndex = window.firstPeriodIndex;
        while (periodIndex < window.lastPeriodIndex
                && f(periodIndex + 1, period, false).e <= windowPositionUs) {
            periodIndex++;
        }
        f(periodIndex, period, true);
        return Pair.create(period.uid, windowPositionUs - period.e);
    }
}
