/*
 * Manages one on-disk media cache for the process. It builds per-user or public cache keys, lists
 * and deletes the current user's completed entries, and downloads a media url into the cache. An
 * entry counts as ready only when its stored ready_bytes value, or failing that its content
 * length, is reported fully cached. activeKeys holds the keys of running downloads and is always
 * used inside a lock on itself. downloadMedia registers its key for the whole download, while
 * deleteMedia refuses busy keys and removeStaleEntries skips them. A request is checked with
 * CacheRegistry before, during and after a download, and bytes are removed when the request is no
 * longer current.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaCacheManager {
    /**
     * Created lazily by getCache with double-checked locking. The volatile field makes the
     * finished instance visible to other threads.
     */
    public static volatile SimpleCache sharedCache;
    /**
     * Keys of downloads in progress. Each check-then-act on this set is done inside synchronized
     * on the set.
     */
    public static final ConcurrentHashMap.KeySetView activeKeys = ConcurrentHashMap.newKeySet();
    public static final MediaCacheManager INSTANCE = new MediaCacheManager();

    public SimpleCache getCache(Context context) {
        if (sharedCache == null) {
            synchronized (this) {
                if (sharedCache == null) {
                    Context appContext = context.getApplicationContext();
                    // The cache index lives in a named database, and the cached files go into a
                    // directory under the app's files dir.
                    CacheDatabaseProvider databaseProvider =
                            new CacheDatabaseProvider(appContext.getApplicationContext(), "exoplayer_internal.db", null, 1);
                    sharedCache = new SimpleCache(
                            new File(appContext.getFilesDir(), "private_media_cache"),
                            new MediaCacheEvictor(),
                            databaseProvider
                    );
                }
            }
        }
        return sharedCache;
    }

    public TrackConfig createDataSourceFactory(Context context) {
        TrackConfig factory = new TrackConfig();
        factory.cacheReadDataSourceFactory = new CacheReadSourceFactory();
        factory.cache = getCache(context);
        // The value 19 is passed to the upstream factory as given.
        factory.upstreamDataSourceFactory = new DefaultDataSourceFactory(19, context);
        return factory;
    }

    public static Long getCurrentUserId(Context context) {
        SessionInfo session = CacheRegistry.INSTANCE.currentSession(context);
        return session == null ? null : session.userId;
    }

    /**
     * Example: with mediaId 42, a public key is "public-media-42", and a private key for user 7 is
     * "user-7-media-42". The result is null for a non-positive id, or for a private key when there
     * is no session.
     */
    public static String buildCacheKey(Context context, long mediaId, boolean privateCache) {
        if (mediaId <= 0) return null;
        if (!privateCache) return "public-media-" + mediaId;
        Long userId = getCurrentUserId(context);
        return userId != null ? "user-" + userId + "-media-" + mediaId : null;
    }

    /**
     * productId must be positive but is not part of the key.
     */
    public static String buildCacheKeyFor(CacheRequest request) {
        // All three ids must be positive and the session key non-blank, otherwise the result is
        // null. downloadMedia treats a null key as a mismatch.
        if (
                request.ownerUserId <= 0 ||
                request.productId <= 0 ||
                request.mediaId <= 0 ||
                StringUtils.isBlank(request.sessionKey)
        ) return null;
        return "user-" + request.ownerUserId + "-media-" + request.mediaId;
    }

    public static long readyBytesOf(SimpleCache cache, String key, CacheEntry entry) {
        // Prefers the ready size stored with the entry and falls back to its content length.
        byte[] readyBytesValue = entry.values.get("pendargah.ready_bytes");
        long readyBytes = (readyBytesValue != null)
                ? ByteBuffer.wrap(readyBytesValue).getLong()
                : -1;
        if (readyBytes <= 0) readyBytes = CacheMetadata.getContentLength(entry);
        if (readyBytes <= 0) return 0;
        // Returns 0 unless the cache reports the whole size cached for this key, so a partial
        // entry counts as not ready.
        return cache.isCached(readyBytes, key) ? readyBytes : 0;
    }

    /**
     * Returns only this user's keys that end in a numeric media id and have ready bytes. Without a
     * session the list is empty.
     */
    public List listCachedMedia(Context context) {
        Long userId = getCurrentUserId(context);
        if (userId == null) return EmptyList.INSTANCE;
        String prefix = "user-" + userId + "-media-";
        SimpleCache cache = getCache(context);
        HashSet keys = cache.getKeys();
        List result = new ArrayList();
        for (Object obj : keys) {
            String key = (String) obj;
            CachedMediaItem item = null;
            if (key.startsWith(prefix)) {
                String cursorString = key.startsWith(prefix) ? key.substring(prefix.length()) : key;
                Long mediaId = StringUtils.toLongOrNull(cursorString);
                if (mediaId != null) {
                    long cursorId = mediaId;
                    CacheEntry entry = cache.getContentMetadata(key);
                    long readyBytes = readyBytesOf(cache, key, entry);
                    if (readyBytes > 0) {
                        String title = entry.get("pendargah.title", "");
                        if (title == null) title = "";
                        // A blank title becomes fixed text followed by the media id, and a blank
                        // album becomes a fixed name.
                        if (StringUtils.isBlank(title)) title = "فایل صوتی " + cursorId;
                        String album = entry.get("pendargah.album", "");
                        if (album == null) album = "";
                        if (StringUtils.isBlank(album)) album = "آواکده";
                        item = new CachedMediaItem(cursorId, title, album, readyBytes);
                    }
                }
            }
            if (item != null) result.add(item);
        }
        SortKeySelector titleSelector = new SortKeySelector(3);
        return CollectionUtils.sortedWith(result, new SelectorComparator(titleSelector));
    }

    public static boolean deleteMedia(Context context, long mediaId) {
        // Only the current user's private keys can be deleted. The result is false with no
        // session, a non-positive id, or an entry that is not ready.
        String key = buildCacheKey(context, mediaId, true);
        if (key == null) return false;
        // The busy check and the removal share one lock, so a download cannot register the key in
        // between.
        synchronized (activeKeys) {
            // A key held by a running download cannot be deleted.
            if (activeKeys.contains(key))
                throw new CacheKeyBusyException();
            SimpleCache cache = MediaCacheManager.INSTANCE.getCache(context);
            CacheEntry entry = cache.getContentMetadata(key);
            if (readyBytesOf(cache, key, entry) > 0) {
                cache.removeResource(key);
                return true;
            }
            return false;
        }
    }

    public void removeStaleEntries(Context context) {
        Long userId = getCurrentUserId(context);
        if (userId == null) return;
        String prefix = "user-" + userId + "-media-";
        SimpleCache cache = getCache(context);
        // The keys are copied into a list first, so removals do not change the set being iterated.
        for (String key : (List<String>) CollectionUtils.toList(cache.getKeys())) {
            if (key.startsWith(prefix)) {
                synchronized (activeKeys) {
                    // Only this user's incomplete entries are removed; keys held by a running
                    // download are skipped.
                    if (
                            !activeKeys.contains(key) &&
                            readyBytesOf(cache, key, cache.getContentMetadata(key)) <= 0
                    ) {
                        cache.removeResource(key);
                    }
                }
            }
        }
    }

    public void downloadMedia(Context context, String mediaURL, String cacheKey, String title, String album, CacheRequest request)
            throws MediaRequestRejectedException {
        boolean fileIsUser = cacheKey.startsWith("user-");
        boolean fileIsPublic = cacheKey.startsWith("public-media-");

        // Example: "user-7-media-42" with a current request for owner 7 and media 42 passes.
        // "public-media-42" with any request is rejected, as is a user key without one.
        boolean isUrlValid = Results.isValidUrl(mediaURL) && (fileIsUser || fileIsPublic);
        // User keys need a request whose own key matches and which is still current;
        // public keys must come without a request.
        if (
                !isUrlValid ||
                        fileIsUser != (request != null) ||
                        request != null && !Guards.areEqual(buildCacheKeyFor(request), cacheKey) ||
                        request != null && !CacheRegistry.isCurrent(request)
        ) {
            throw new MediaRequestRejectedException();
        }

        boolean registered;
        synchronized (activeKeys) {
            // add returns false when the key is already present, so two downloads of the same key
            // never run at once.
            registered = activeKeys.add(cacheKey);
        }
        if (!registered) {
            throw new CacheKeyBusyException();
        }

        try {
            SimpleCache cache = getCache(context);
            CacheEntry existingEntry = cache.getContentMetadata(cacheKey);

            // An entry that is already ready is left in place and not downloaded again.
            if (readyBytesOf(cache, cacheKey, existingEntry) > 0) {
                // An already cached entry still needs a current request.
                if (request != null && !CacheRegistry.isCurrent(request)) {
                    throw new MediaRequestRejectedException();
                }
                return;
            }

            Uri uri = Uri.parse(mediaURL);
            Map<String, String> emptyMap = Collections.EMPTY_MAP;
            Assertions.checkNotNull(uri, "The uri must be set.");
            // The cache key is placed in the spec so the downloaded bytes are stored under that
            // key.
            DataSpec spec = new DataSpec(uri, 0L, 1, null, emptyMap, 0L, -1L, cacheKey, 0);

            try {
                MediaDownloadTask downloadTask = new MediaDownloadTask(1, context, spec);
                ThreadLocal activeRequest = CacheRegistry.activeRequest;
                // The previous value is saved and restored in the finally block, so an outer
                // request on the same thread survives nested use.
                CacheRequest previousRequest = (CacheRequest) activeRequest.get();
                // The request stays visible to the download on this thread while it runs.
                activeRequest.set(request);
                try {
                    downloadTask.cache();
                } finally {
                    if (previousRequest == null) {
                        activeRequest.remove();
                    } else {
                        activeRequest.set(previousRequest);
                    }
                }
            } catch (Throwable primary) {
                // Cached bytes are kept only when they are complete and the request is still current.
                SimpleCache partialCache = getCache(context);
                // Here a complete download needs a known content length that is fully cached.
                // Cached spans are not counted on this path.
                long partialReadyBytes = CacheMetadata.getContentLength(partialCache.getContentMetadata(cacheKey));
                boolean complete = partialReadyBytes > 0 && partialCache.isCached(partialReadyBytes, cacheKey);
                if ((request != null && !CacheRegistry.isCurrent(request)) || !complete) {
                    try {
                        partialCache.removeResource(cacheKey);
                    } catch (Throwable ignored) {
                    }
                }
                // The original throwable is rethrown unchecked, and removal errors are swallowed
                // so they cannot replace it.
                throw sneakyThrow(primary);
            }

            if (request != null && !CacheRegistry.isCurrent(request)) {
                try {
                    cache.removeResource(cacheKey);
                } catch (Throwable ignored) {
                }
                throw new MediaRequestRejectedException();
            }
            long readyBytes = CacheMetadata.getContentLength(cache.getContentMetadata(cacheKey));
            if (readyBytes <= 0) {
                // Without a known length, only the contiguous cached prefix counts.
                Iterator iterator = cache.getCachedSpans(cacheKey).iterator();
                readyBytes = 0;
                while (iterator.hasNext()) {
                    CacheSpan span = (CacheSpan) iterator.next();
                    long position = span.position;
                    if (position > readyBytes) {
                        break;
                    }
                    readyBytes = Math.max(readyBytes, position + span.length);
                }
            }
            // The ready size is published only after the cached bytes are confirmed complete.
            if (readyBytes <= 0 || !cache.isCached(readyBytes, cacheKey)) {
                try {
                    cache.removeResource(cacheKey);
                } catch (Throwable ignored) {
                }
                throw new IllegalStateException("media_download_incomplete");
            }
            MetadataMutations metadata = new MetadataMutations(11);
            // Storing this value is what makes readyBytesOf treat the entry as complete. Title and
            // album are stored trimmed, and only when non-blank.
            metadata.set(readyBytes, "pendargah.ready_bytes");
            if (!StringUtils.isBlank(title)) metadata.set(StringUtils.trim(title).toString(), "pendargah.title");
            if (!StringUtils.isBlank(album)) metadata.set(StringUtils.trim(album).toString(), "pendargah.album");
            cache.applyContentMetadataMutations(cacheKey, metadata);
            if (request != null && !CacheRegistry.isCurrent(request)) {
                // A request superseded during the write leaves no cached bytes behind.
                try {
                    cache.removeResource(cacheKey);
                } catch (Throwable ignored) {
                }
                throw new MediaRequestRejectedException();
            }
        } finally {
            // The key is released on every outcome, including the early return and every
            // rejection.
            synchronized (activeKeys) {
                activeKeys.remove(cacheKey);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
