package unnamed;

import java.util.Map;

/** The current item's labels and queue token for the state events; empty without an item. */
public final class MetadataMapper {
    private MetadataMapper() {
    }

    public static Map toMap(MediaItem item) {
        if (item == null) {
            return MapFactory.mapOf();
        }
        MediaMetadata metadata = item.mediaMetadata;
        return MapFactory.mapOf(
                new KeyValuePair("title", metadata.title != null ? metadata.title.toString() : null),
                new KeyValuePair("album", metadata.album != null ? metadata.album.toString() : null),
                new KeyValuePair("queueToken", MediaPolicy.queueTokenOf(item)));
    }
}
