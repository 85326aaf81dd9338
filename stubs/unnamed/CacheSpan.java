package unnamed;

import java.io.File;

/** Stand-in for Media3's CacheSpan: one cached run of bytes, at a position, of a length, in a file. */
public final class CacheSpan {
    public final String key;
    public final long position;
    public final long length;
    public final File file;

    public CacheSpan(String key, long position, long length, File file) {
        this.key = key;
        this.position = position;
        this.length = length;
        this.file = file;
    }
}
