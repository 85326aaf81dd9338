package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Media3's ContentMetadataMutations: values to store with a key, longs as 8-byte
 * big-endian and text as UTF-8. The argument is the expected number of values.
 */
public final class MetadataMutations {
    public final Map<String, byte[]> edits;

    public MetadataMutations(int expectedValues) {
        this.edits = new HashMap<>(expectedValues);
    }

    public MetadataMutations set(long value, String name) {
        edits.put(name, ByteBuffer.allocate(8).putLong(value).array());
        return this;
    }

    public MetadataMutations set(String value, String name) {
        edits.put(name, value.getBytes(StandardCharsets.UTF_8));
        return this;
    }
}
