package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide record of the signed-in media user and of the requests that may cache login-bound
 * items. The user is kept in the settings store, so every check reads what was stored last.
 */
public final class CacheRegistry {
    public static final CacheRegistry INSTANCE = new CacheRegistry();
    /** The request that a download on this thread works for. */
    public static final ThreadLocal activeRequest = new ThreadLocal();
    /** Requests by cache key, registered as albums load. */
    public static final ConcurrentHashMap requests = new ConcurrentHashMap();
    private static volatile Context appContext;

    public final void register(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The stored media user, or null when nobody is signed in. */
    public final SessionInfo currentSession(Context context) {
        register(context);
        SettingsStore store = new SettingsStore(context, 0);
        String storedUserId = store.getString("media_user_id");
        Long userId = storedUserId != null ? StringUtils.toLongOrNull(storedUserId) : null;
        String sessionKey = store.getString("media_session_key");
        if (userId == null || userId <= 0L || sessionKey == null || StringUtils.isBlank(sessionKey)) {
            return null;
        }
        return new SessionInfo(userId, sessionKey);
    }

    /** Stores the signed-in media user; null signs out. */
    public final void saveSession(Context context, SessionInfo session) {
        SettingsStore store = new SettingsStore(context, 0);
        if (session == null) {
            store.remove("media_user_id");
            store.remove("media_session_key");
        } else {
            store.putString("media_user_id", String.valueOf(session.userId));
            store.putString("media_session_key", session.sessionKey);
        }
    }

    /** The stored media user, read through the context that registered last. */
    public static SessionInfo storedSession() {
        Context context = appContext;
        return context == null ? null : INSTANCE.currentSession(context);
    }

    /** True while the user and sign-in that made the request are still the stored ones. */
    public static boolean isCurrent(CacheRequest request) {
        SessionInfo session = storedSession();
        return session != null && session.owns(request);
    }

    /**
     * A request for the signed-in owner, or null when nobody is signed in, the owner is someone
     * else, or the product or item id is not positive.
     */
    public final CacheRequest requestFor(Context context, long ownerUserId, long productId, long mediaId) {
        SessionInfo session = currentSession(context);
        if (session == null || session.userId != ownerUserId || productId <= 0L || mediaId <= 0L) {
            return null;
        }
        return new CacheRequest(ownerUserId, productId, mediaId, session.sessionKey);
    }
}
