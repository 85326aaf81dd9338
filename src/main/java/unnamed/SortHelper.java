/*
 * Sorts a list in place with the given comparator, skipping the sort for lists of zero or one
 * element.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** List sort helper methods. */
public abstract class SortHelper extends CollectionHelperBase {
  public static void sortList(List list, Comparator comparator) {
    if (list.size() > 1) {
      Collections.sort(list, comparator);
    }
  }
}
