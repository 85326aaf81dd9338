package unnamed;

import android.media.AudioAttributes;

/** Stand-in for Media3's audio attribute defaults: music, for media playback. */
public final class Media3Constants {
    public static final AudioAttributes AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build();
}
