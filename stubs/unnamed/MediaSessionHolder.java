/*
 * Lists each session by id, but a repeated id replaces the earlier entry, where Media3 throws
 * IllegalStateException. A released session also stays listed, where Media3 removes it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Media3's MediaSession: it owns the player that controllers drive. Live sessions are
 * listed by id.
 */
public final class MediaSessionHolder {
    public static final Object LOCK = new Object();
    public static final Map<String, Session> sessions = new HashMap<>();
    public final Context context;
    public final Player player;
    public final ImageLoader imageLoader;
    public final Session mediaSession;

    /** The session's own record: its id and whether it was released. */
    public static final class Session {
        public final String id;
        public boolean released;

        Session(String id) {
            this.id = id;
        }

        public void release() {
            released = true;
        }
    }

    public MediaSessionHolder(Context context, String id, Player player, List customLayout,
                              List mediaButtonPreferences, List commandButtons, Object callback,
                              Bundle tokenExtras, Bundle sessionExtras, ImageLoader imageLoader,
                              boolean playIfSuppressed, boolean periodicPositionUpdates) {
        this.context = context;
        this.player = player;
        this.imageLoader = imageLoader;
        this.mediaSession = new Session(id);
        synchronized (LOCK) {
            sessions.put(id, mediaSession);
        }
    }

    public Player currentState() {
        return player;
    }
}
