package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
    private MapFactory() {
    }

    /** A map that keeps the pairs' order; a later pair replaces an earlier one with the same key. */
    public static Map mapOf(KeyValuePair... pairs) {
        Map map = new LinkedHashMap();
        for (KeyValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
