package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The quiet notification channel that audio playback shows its controls in (API 26 and up). */
public final class NotificationChannelHelper {
    public static final String CHANNEL_ID = "pendargah_playback";
    private static String channelName;

    private NotificationChannelHelper() {
    }

    /** Sets the channel's name before it is created. */
    public static void prepare() {
        channelName = "پخش صوت";
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
    }

    public static void configure(NotificationChannel channel) {
        channel.setDescription("کنترل پخش فایل‌های صوتی پندارگاه");
        channel.setShowBadge(false);
    }
}
