/*
 * Only public fields, with no setters.
 */
package unnamed;

import android.os.Bundle;

/** Stand-in for Media3's MediaMetadata.Builder. */
public final class MetadataBuilder {
    public CharSequence title;
    public CharSequence album;
    public CharSequence artist;
    public Bundle extras;
}
