/*
 * Hex-encodes byte arrays by boxing them and reusing the shared joiner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ByteStrings {
    private ByteStrings() {
    }

    /** Each byte through the mapper, joined with the separator. */
    public static String encode(byte[] bytes, String separator, ByteMapper mapper, int defaults) {
        // The joiner takes an Iterable and hands each element to the mapper as a Byte, so the
        // array is boxed first.
        List<Byte> boxed = new ArrayList<>(bytes.length);
        for (byte value : bytes) {
            boxed.add(value);
        }
        return CollectionUtils.joinToString(boxed, separator, null, null, mapper, defaults);
    }
}
