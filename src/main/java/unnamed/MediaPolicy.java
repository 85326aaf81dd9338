package unnamed;

import android.os.Bundle;

/** Rules for queue tokens and for who may download what. */
public final class MediaPolicy {
    private MediaPolicy() {
    }

    /** A command's token counts only when it is not blank and equals the playing queue's token. */
    public static boolean tokenMatches(String token, String currentToken) {
        String trimmed = StringUtils.trim(token).toString();
        return trimmed.length() > 0 && trimmed.equals(currentToken);
    }

    /** The queue token stored with the item, or null. */
    public static String queueTokenOf(MediaItem item) {
        Bundle extras = item != null ? item.mediaMetadata.extras : null;
        return extras != null ? extras.getString("pendargah.queueToken") : null;
    }

    /**
     * An item needs a positive id and a valid URL. A login download needs a session, then the
     * session's user as a positive owner and a positive product.
     */
    public static MediaAccess checkDownload(boolean requiresLogin, long ownerUserId, Long sessionUserId,
                                            long productId, long mediaId, String url, boolean sessionReady) {
        if (mediaId <= 0L || !Results.isValidUrl(url)) {
            return MediaAccess.INVALID_MEDIA;
        }
        if (!sessionReady) {
            return MediaAccess.LOGIN_REQUIRED;
        }
        if (requiresLogin && (ownerUserId <= 0L || productId <= 0L || sessionUserId == null
                || sessionUserId != ownerUserId)) {
            return MediaAccess.SESSION_CHANGED;
        }
        return MediaAccess.ALLOWED;
    }
}
