package unnamed;

import java.util.Objects;

/** Stand-in for Media3's MediaPeriodId: names a period by its uid. */
public final class MediaPeriodId {
    /** The period uid. */
    public final Object periodUid;

    public MediaPeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }

    /** A copy with another period uid. */
    public MediaPeriodId copyWithPeriodUid(Object newPeriodUid) {
        return Objects.equals(periodUid, newPeriodUid) ? this : new MediaPeriodId(newPeriodUid);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaPeriodId && Objects.equals(periodUid, ((MediaPeriodId) other).periodUid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(periodUid);
    }

    @Override
    public String toString() {
        return "MediaPeriodId(" + periodUid + ")";
    }
}
