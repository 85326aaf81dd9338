package unnamed;

import com.obrario.pendargah.PlaybackService;

/**
 * Caches the item that plays, in the service's background. A failure leaves nothing to answer;
 * the key is freed either way, so a later change of item can try again.
 */
public final class CacheTask implements Runnable {
    public final CacheRequest request;
    public final PlaybackService service;
    public final String cacheKey;
    public final String url;
    public final String title;
    public final String album;

    public CacheTask(CacheRequest request, PlaybackService service, String cacheKey, String url, String title,
                     String album) {
        this.request = request;
        this.service = service;
        this.cacheKey = cacheKey;
        this.url = url;
        this.title = title;
        this.album = album;
    }

    @Override
    public final void run() {
        try {
            MediaCacheManager.INSTANCE.downloadMedia(service, url, cacheKey, title, album, request);
        } catch (Throwable e) {
            // Caching while playing is best effort.
        } finally {
            service.activeKeys.remove(cacheKey);
        }
    }
}
