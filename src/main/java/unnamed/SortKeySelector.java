package unnamed;

import java.util.function.Function;

/** Picks the value a list is sorted by; id 3 is an offline item's title. */
public final class SortKeySelector implements Function<Object, Comparable> {
    public final int id;

    public SortKeySelector(int id) {
        this.id = id;
    }

    @Override
    public final Comparable apply(Object item) {
        if (id == 3) {
            return ((CachedMediaItem) item).title;
        }
        throw new UnhandledStatusError();
    }
}
