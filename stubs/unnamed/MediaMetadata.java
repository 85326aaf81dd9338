package unnamed;

import android.os.Bundle;

/** Stand-in for Media3's MediaMetadata: title, album, artist and the app's extras. */
public final class MediaMetadata {
    public final CharSequence title;
    public final CharSequence album;
    public final CharSequence artist;
    public final Bundle extras;

    public MediaMetadata(MetadataBuilder builder) {
        this.title = builder.title;
        this.album = builder.album;
        this.artist = builder.artist;
        this.extras = builder.extras;
    }
}
