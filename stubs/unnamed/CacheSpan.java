package unnamed;

import java.io.File;

/** Stand-in for Media3's CacheSpan: one cached run of bytes, at l, of length m, in a file. */
public final class CacheSpan {
    public final String key;
    public final long l;
    public final long m;
    public final File file;

    public CacheSpan(String key, long position, long length, File file) {
        this.key = key;
        this.l = position;
        this.m = length;
        this.file = file;
    }
}
