package unnamed;

import android.net.Uri;

/** Stand-in for Media3's DrmConfiguration. */
public final class DrmConfig {
    public final Uri licenseUri;

    /**
     * Keeps only the builder's license URI; its config is dropped.
     */
    public DrmConfig(DrmBuilder builder) {
        this.licenseUri = builder.licenseUri;
    }
}
