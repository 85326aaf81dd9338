package unnamed;

import android.net.Uri;

/** Stand-in for Media3's DRM configuration builder; the app plays no DRM content. */
public final class DrmBuilder {
    public Uri licenseUri;
    public Object config;
}
