package androidx.media3.session;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ControllerInfo;
import unnamed.MediaSessionHolder;

/**
 * Stand-in for Media3's MediaSessionService. Controllers of this process find a running service
 * by its component and ask it for its session; a controller that comes before the service waits
 * until the service has been created.
 */
public abstract class MediaSessionService extends Service {
    private static final Map<String, MediaSessionService> running = new ConcurrentHashMap<>();
    private static final List<Runnable> waiting = new ArrayList<>();

    public abstract MediaSessionHolder onGetSession(ControllerInfo controllerInfo);

    @Override
    public void onCreate() {
        super.onCreate();
        running.put(getClass().getName(), this);
        // The subclass builds its session after this returns; waiting controllers try again then.
        new Handler(Looper.getMainLooper()).post(MediaSessionService::wakeWaiting);
    }

    @Override
    public void onDestroy() {
        running.remove(getClass().getName(), this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static MediaSessionService running(ComponentName componentName) {
        return running.get(componentName.getClassName());
    }

    public static synchronized void whenCreated(Runnable connect) {
        waiting.add(connect);
    }

    private static void wakeWaiting() {
        List<Runnable> toRun;
        synchronized (MediaSessionService.class) {
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable connect : toRun) {
            connect.run();
        }
    }
}
