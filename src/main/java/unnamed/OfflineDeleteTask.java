package unnamed;

import com.obrario.pendargah.MainActivity;

/** Deletes this user's offline copy of one item, then answers on the main thread. */
public final class OfflineDeleteTask implements Runnable {
    public final MainActivity activity;
    public final long mediaId;
    public final BridgeResult result;

    public OfflineDeleteTask(MainActivity activity, long mediaId, BridgeResult result) {
        this.activity = activity;
        this.mediaId = mediaId;
        this.result = result;
    }

    @Override
    public final void run() {
        int code;
        if (MediaCacheManager.getCurrentUserId(activity) == null) {
            // The user signed out after the call was accepted.
            code = 5;
        } else {
            try {
                code = MediaCacheManager.deleteMedia(activity, mediaId) ? 1 : 2;
            } catch (CacheKeyBusyException e) {
                code = 3;
            } catch (RuntimeException e) {
                code = 4;
            }
        }
        activity.mainHandler.post(new DownloadStatusTask(result, code));
    }
}
