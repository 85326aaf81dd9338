package unnamed;

import java.nio.ByteBuffer;

/** Stand-in for Media3's ContentMetadata helpers. */
public final class CacheMetadata {
    public static final String CONTENT_LENGTH = "exo_len";

    private CacheMetadata() {
    }

    /** The content length stored with the entry, or -1 when unknown. */
    public static long getContentLength(CacheEntry entry) {
        byte[] value = entry.values.get(CONTENT_LENGTH);
        return value != null ? ByteBuffer.wrap(value).getLong() : -1L;
    }
}
