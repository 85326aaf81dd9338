package unnamed;

import java.util.Objects;

/** Stand-in for Media3's MediaPeriodId: names a period by its uid. */
public final class MediaPeriodId {
    /** The period uid. */
    public final Object a;

    public MediaPeriodId(Object periodUid) {
        this.a = periodUid;
    }

    /** A copy with another period uid. */
    public MediaPeriodId a(Object newPeriodUid) {
        return Objects.equals(a, newPeriodUid) ? this : new MediaPeriodId(newPeriodUid);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaPeriodId && Objects.equals(a, ((MediaPeriodId) other).a);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a);
    }

    @Override
    public String toString() {
        return "MediaPeriodId(" + a + ")";
    }
}
