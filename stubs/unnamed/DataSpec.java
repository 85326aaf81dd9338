package unnamed;

import android.net.Uri;

import java.util.Map;

/** Stand-in for Media3's DataSpec: what to load, from where, and under which cache key. */
public final class DataSpec {
    public final Uri uri;
    public final long uriPositionOffset;
    public final int httpMethod;
    public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    /**
     * Unlike Media3's DataSpec, this stub checks no position or length and keeps the headers map
     * uncopied.
     */
    public DataSpec(Uri uri, long uriPositionOffset, int httpMethod, byte[] httpBody, Map httpRequestHeaders,
                    long position, long length, String key, int flags) {
        this.uri = uri;
        this.uriPositionOffset = uriPositionOffset;
        this.httpMethod = httpMethod;
        this.httpBody = httpBody;
        this.httpRequestHeaders = httpRequestHeaders;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
