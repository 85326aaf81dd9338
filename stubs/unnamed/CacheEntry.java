package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Stand-in for Media3's ContentMetadata: a key's stored values by name, as bytes. */
public final class CacheEntry {
    public final Map<String, byte[]> values;

    public CacheEntry(Map<String, byte[]> values) {
        this.values = values;
    }

    /** A stored value read as UTF-8 text, or the default when absent. */
    public String get(String name, String defaultValue) {
        byte[] value = values.get(name);
        return value != null ? new String(value, StandardCharsets.UTF_8) : defaultValue;
    }
}
