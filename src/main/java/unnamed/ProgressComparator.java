/*
 * Sorting with it puts newer updatedAtMs first, so 900 comes before 500, because the arguments are
 * swapped in Long.compare.
 */
package unnamed;

import java.util.Comparator;

/** Id 0: the most recently saved progress first. */
public final class ProgressComparator implements Comparator<ProgressEntry> {
    public final int id;

    public ProgressComparator(int id) {
        this.id = id;
    }

    @Override
    public final int compare(ProgressEntry first, ProgressEntry second) {
        return Long.compare(second.updatedAtMs, first.updatedAtMs);
    }
}
