/*
 * Keeps session settings in plain fields; unlike Media3's MediaSession.Builder, it has no setters
 * or build method.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Stand-in for Media3's MediaSession.Builder: the settings a session is built from. */
public final class ServiceSetup {
    /** Display-derived bitmap limits, computed once per process. */
    public static final AtomicReference displayLimits = new AtomicReference();
    public final Context context;
    public final Player player;
    public String id = "";
    public List customLayout = Collections.emptyList();
    public List mediaButtonPreferences = Collections.emptyList();
    public List commandButtons = Collections.emptyList();
    public Object callback;
    public Bundle tokenExtras = Bundle.EMPTY;
    public Bundle sessionExtras = Bundle.EMPTY;
    public ImageLoader imageLoader;
    public boolean playIfSuppressed = true;
    public boolean periodicPositionUpdates = true;
    public boolean buildCalled;

    public ServiceSetup(Context context, Player player) {
        this.context = context;
        this.player = player;
    }
}
