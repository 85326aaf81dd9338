package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List toList(Iterable items) {
        List list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** A sorted copy; equal items keep their order. */
    public static List sortedWith(Iterable items, Comparator comparator) {
        List list = toList(items);
        list.sort(comparator);
        return list;
    }

    /**
     * Joins the items' strings with the separator between the prefix and the postfix; a null
     * prefix or postfix is empty. The last argument marks the arguments left at their defaults.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, ByteMapper transform, int defaults) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(transform == null ? String.valueOf(item) : transform.map((Byte) item));
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }
}
