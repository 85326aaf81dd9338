/*
 * Runs one download on the thread that executes it, turns the outcome into a status code, and
 * posts a DownloadStatusTask to the main handler, so the result is answered on the main thread.
 */
package unnamed;

import com.obrario.pendargah.MainActivity;

/** Downloads one item into the offline cache, then answers on the main thread. */
public final class DownloadTask implements Runnable {
    public final CacheRequest request;
    public final MainActivity activity;
    public final String url;
    public final String cacheKey;
    public final String title;
    public final String album;
    public final BridgeResult result;

    public DownloadTask(CacheRequest request, MainActivity activity, String url, String cacheKey, String title,
                        String album, BridgeResult result) {
        this.request = request;
        this.activity = activity;
        this.url = url;
        this.cacheKey = cacheKey;
        this.title = title;
        this.album = album;
        this.result = result;
    }

    @Override
    public final void run() {
        // Codes: 6 for success, 7 when a running download holds the key, 8 when the request is
        // rejected, and 9 for any other failure.
        int code;
        try {
            MediaCacheManager.INSTANCE.downloadMedia(activity, url, cacheKey, title, album, request);
            code = 6;
        } catch (CacheKeyBusyException e) {
            code = 7;
        } catch (MediaRequestRejectedException e) {
            code = 8;
        } catch (Throwable e) {
            code = 9;
        }
        // Posted after the try, so each run answers exactly once, whatever happened.
        activity.mainHandler.post(new DownloadStatusTask(result, code));
    }
}
