package unnamed;

import android.net.Uri;

/**
 * Stand-in for Media3's MediaItem: an id, where to load it from (with its cache key) and its
 * metadata. Clipping, ads and request extras are carried along untouched.
 */
public final class MediaItem {
    public final String mediaId;
    public final Object clipping;
    public final MediaRequest requestConfig;
    public final Object ads;
    public final MediaMetadata mediaMetadata;
    public final Extras extras;

    public MediaItem(String mediaId, Object clipping, MediaRequest requestConfig, Object ads,
                     MediaMetadata mediaMetadata, Extras extras) {
        this.mediaId = mediaId;
        this.clipping = clipping;
        this.requestConfig = requestConfig;
        this.ads = ads;
        this.mediaMetadata = mediaMetadata;
        this.extras = extras;
    }

    public static MediaItem fromUri(String uri) {
        MediaRequest request = new MediaRequest(Uri.parse(uri), null, null, null, null, null,
                SelectorState.DEFAULT, Player.TIME_UNSET);
        return new MediaItem("", new ClippingBuilder().build(), request, new AdsBuilder().build(),
                new MediaMetadata(new MetadataBuilder()), Extras.DEFAULT);
    }
}
