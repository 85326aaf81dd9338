package unnamed;

import java.util.Comparator;
import java.util.function.Function;

/** Orders items by the value the selector picks, in its natural order. */
public final class SelectorComparator implements Comparator<Object> {
    public final Function<Object, Comparable> selector;

    public SelectorComparator(Function<Object, Comparable> selector) {
        this.selector = selector;
    }

    @Override
    public final int compare(Object first, Object second) {
        return selector.apply(first).compareTo(selector.apply(second));
    }
}
