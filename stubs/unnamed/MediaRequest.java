/*
 * Carries no stream keys or tag, which LocalConfiguration also holds.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

/** Stand-in for Media3's MediaItem.LocalConfiguration: the URI, its DRM and its cache key. */
public final class MediaRequest {
    public final Uri uri;
    public final String mimeType;
    public final DrmConfig drm;
    public final Object ads;
    public final List subtitles;
    public final String cacheKey;
    public final SelectorState selector;
    public final long imageDurationMs;

    public MediaRequest(Uri uri, String mimeType, DrmConfig drm, Object ads, List subtitles, String cacheKey,
                        SelectorState selector, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drm = drm;
        this.ads = ads;
        this.subtitles = subtitles;
        this.cacheKey = cacheKey;
        this.selector = selector;
        this.imageDurationMs = imageDurationMs;
    }
}
