package unnamed;

import com.obrario.pendargah.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline cache queries for the signed-in user, answered on the main thread. Id 0 removes the
 * user's incomplete entries; id 1 lists the user's complete downloads as maps.
 */
public final class OfflineStatusTask implements Runnable {
    public final MainActivity activity;
    public final BridgeResult result;
    public final int id;

    public OfflineStatusTask(MainActivity activity, BridgeResult result, int id) {
        this.activity = activity;
        this.result = result;
        this.id = id;
    }

    @Override
    public final void run() {
        MediaCacheManager manager = MediaCacheManager.INSTANCE;
        try {
            if (id == 0) {
                manager.removeStaleEntries(activity);
                activity.mainHandler.post(new DownloadStatusTask(result, 1));
            } else if (MediaCacheManager.getCurrentUserId(activity) == null) {
                // The user signed out after the call was accepted.
                activity.mainHandler.post(new DownloadStatusTask(result, 5));
            } else {
                List maps = new ArrayList();
                for (Object item : manager.listCachedMedia(activity)) {
                    maps.add(((CachedMediaItem) item).toMap());
                }
                activity.mainHandler.post(() -> result.success(maps));
            }
        } catch (Exception e) {
            activity.mainHandler.post(new DownloadStatusTask(result, 0));
        }
    }
}
