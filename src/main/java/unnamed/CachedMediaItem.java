/*
 * A plain value for one cached item, turned into a map for the bridge.
 */
package unnamed;

import java.util.Map;

/** One complete offline copy of this user's audio. */
public final class CachedMediaItem {
    public final long id;
    public final String title;
    public final String album;
    public final long bytes;

    public CachedMediaItem(long id, String title, String album, long bytes) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.bytes = bytes;
    }

    /**
     * The map keeps the order id, title, album, bytes, with both longs boxed as Long.
     */
    public final Map toMap() {
        return MapFactory.mapOf(new KeyValuePair("id", id), new KeyValuePair("title", title),
                new KeyValuePair("album", album), new KeyValuePair("bytes", bytes));
    }
}
