package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Stand-in for Media3's ContentMetadata: a key's stored values by name, as bytes. */
public final class CacheEntry {
    public final Map<String, byte[]> b;

    public CacheEntry(Map<String, byte[]> values) {
        this.b = values;
    }

    /** A stored value read as UTF-8 text, or the default when absent. */
    public String c(String name, String defaultValue) {
        byte[] value = b.get(name);
        return value != null ? new String(value, StandardCharsets.UTF_8) : defaultValue;
    }
}
