/*
 * Routes bridge method calls to the main activity's features and answers each call through its
 * BridgeResult. invoke switches on the channel number fixed at construction: 0 opens checkout, 1
 * hands off to handlePlayerCall for offline files, video checkpoints, the media session and
 * MediaController commands, 2 reports build metadata, 3 opens allowed https links, 4 starts an
 * image picker, and any other number reads a URL in the background. Before launching another
 * activity, several branches park the result in a single-occupancy slot (pendingPayment,
 * pendingPlayback or pendingImageCallback), so only one launch of each kind is open at a time.
 * Background work goes to the activity's executors, and the queued tasks answer the result, not
 * the branch that queued them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import com.obrario.pendargah.CheckoutActivity;
import com.obrario.pendargah.MainActivity;
import com.obrario.pendargah.VideoActivity;

import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

// Handles calls from the app's message channels; the channel number selects checkout, player, build info,
// link opening, image picking or URL reading.
public final class PlayerBridgeHandler implements MessageHandler {
    /**
     * Supplies the executors, the controller holder, the stores and the Context used to build and
     * start intents.
     */
    public final MainActivity activity;
    /**
     * Selects the branch in invoke; values 0 to 4 have their own branches and every other value
     * falls into the URL-reading default.
     */
    public final int channel;

    /**
     * Keeps both values as given; the channel is never checked here, so an unexpected number
     * silently selects the URL-reading branch.
     */
    public PlayerBridgeHandler(final MainActivity activity, final int channel) {
        super();
        this.channel = channel;
        this.activity = activity;
    }

    /**
     * Answers methods that do not need the player first (offline files, checkpoints, session).
     * Every other method first requires the controller future to be done and then runs inside a
     * try whose catch turns any throwable into player_error.
     */
    private final void handlePlayerCall(final BridgeCall call, final BridgeResult result) {
        MainActivity activity = this.activity;
        // The shared static slot that only the video case claims, so two video launches cannot be
        // open together.
        CallbackSlot playbackSlot = MainActivity.pendingPlayback;
        String method = call.method;
        if (method.equals("offlineReady")) {
            // The final argument selects the query. The task, not this method, answers the result
            // on the main thread.
            activity.singleExecutor.execute(new OfflineStatusTask(activity, result, 0));
        } else if (method.equals("offlineList")) {
            // A null current user id counts as signed out, and the listing is refused before any
            // work is queued.
            if (MediaCacheManager.getCurrentUserId(activity) == null) {
                result.error("login_required", "برای دیدن فایل‌های آفلاین وارد حساب شو.", null);
            } else {
                activity.singleExecutor.execute(new OfflineStatusTask(activity, result, 1));
            }
        } else if (method.equals("offlineDelete")) {
            // A missing id becomes 0, which the mediaId <= 0 check below rejects as invalid_media.
            Number mediaIdNumber = (Number) call.argument("id");
            long mediaId = mediaIdNumber != null ? mediaIdNumber.longValue() : 0L;
            if (MediaCacheManager.getCurrentUserId(activity) == null) {
                result.error("login_required", "برای مدیریت فایل‌های آفلاین وارد حساب شو.", null);
            } else if (mediaId <= 0L) {
                result.error("invalid_media", "فایل انتخاب‌شده معتبر نیست.", null);
            } else {
                // Built with the true flag; this key is only compared against
                // MediaCacheManager.activeKeys to detect a download still in progress.
                String cacheKey = MediaCacheManager.buildCacheKey(activity, mediaId, true);
                ControllerFuture controller = activity.controllerHolder;
                String playingId;
                // The current item is read only when the controller future reports done; otherwise
                // playingId stays null and deletion is not blocked by playback.
                if (controller != null && controller.isDone()) {
                    Object currentId;
                    try {
                        ControllerFuture future = activity.controllerHolder;
                        if (future == null) {
                            Guards.throwUninitialized("controllerFuture");
                            throw null;
                        }
                        MediaItem current = ((MediaController) future.get()).getCurrentMediaItem();
                        currentId = current != null ? current.mediaId : null;
                    } catch (Throwable e) {
                        // Any failure while reading the controller is wrapped, and the next line
                        // turns the wrapper into "nothing playing".
                        currentId = new CookieReadFailure(e);
                    }
                    playingId = (String) (currentId instanceof CookieReadFailure ? null : currentId);
                } else {
                    playingId = null;
                }
                // loadAlbum sets each item's mediaId to String.valueOf(entryId), so deleting id 42
                // while the item with mediaId "42" is current returns media_busy.
                if (Guards.areEqual(playingId, String.valueOf(mediaId))) {
                    result.error("media_busy", "برای حذف، ابتدا فایل دیگری را برای پخش انتخاب کن.", null);
                } else if (cacheKey == null || !MediaCacheManager.activeKeys.contains(cacheKey)) {
                    activity.singleExecutor.execute(new OfflineDeleteTask(activity, mediaId, result));
                } else {
                    result.error("download_busy", "این فایل هنوز در حال دریافت است.", null);
                }
            }
        } else if (method.equals("pendingVideoCheckpoint")) {
            // A missing owner becomes 0, which can never pass the ownerUserId > 0 check below, so
            // the answer is null.
            Number ownerNumber = (Number) call.argument("ownerUserId");
            long ownerUserId = ownerNumber != null ? ownerNumber.longValue() : 0L;
            Object storedUserId;
            try {
                String storedValue = new SettingsStore(activity, 0).getString("media_user_id");
                // A stored value that is not a number parses to null, and a read that throws is
                // wrapped and mapped to null; both give a null answer.
                storedUserId = storedValue != null ? StringUtils.toLongOrNull(storedValue) : null;
            } catch (Throwable e) {
                storedUserId = new CookieReadFailure(e);
            }
            Long sessionUserId = (Long) (storedUserId instanceof CookieReadFailure ? null : storedUserId);
            // The checkpoint is offered only when the caller's owner equals the signed-in media
            // user stored in settings.
            if (ownerUserId > 0L && sessionUserId != null && sessionUserId.longValue() == ownerUserId) {
                VideoProgressCheckpoint checkpoint = new ProgressStore(activity, 1).loadCheckpoint();
                // Only an unreported position is returned: positionMs 90000 with
                // reportedPositionMs 60000 is returned, while 60000 against 60000 gives null, as
                // does a zero duration.
                if (checkpoint != null && checkpoint.ownerUserId == ownerUserId
                        && checkpoint.positionMs > checkpoint.reportedPositionMs
                        && checkpoint.positionMs > 0L && checkpoint.durationMs > 0L) {
                    // The token included here is the value the caller must send back in
                    // ackVideoCheckpoint for the acknowledgement to take effect.
                    result.success(MapFactory.mapOf(
                            new KeyValuePair("token", checkpoint.token()),
                            new KeyValuePair("courseId", checkpoint.courseId),
                            new KeyValuePair("chapterId", checkpoint.chapterId),
                            new KeyValuePair("lessonId", checkpoint.lessonId),
                            new KeyValuePair("positionMs", checkpoint.positionMs),
                            new KeyValuePair("durationMs", checkpoint.durationMs)
                    ));
                } else {
                    result.success(null);
                }
            } else {
                result.success(null);
            }
        } else if (Guards.areEqual(method, "ackVideoCheckpoint")) {
            Number ownerNumber = (Number) call.argument("ownerUserId");
            long ownerUserId = ownerNumber != null ? ownerNumber.longValue() : 0L;
            // A missing token becomes the empty string, which is blank and so fails the session
            // check below with session_changed.
            String token = (String) call.argument("token");
            if (token == null) {
                token = "";
            }
            Object storedUserId;
            try {
                String storedValue = new SettingsStore(activity, 0).getString("media_user_id");
                storedUserId = storedValue != null ? StringUtils.toLongOrNull(storedValue) : null;
            } catch (Throwable e) {
                storedUserId = Results.failure(e);
            }
            Long sessionUserId = (Long) (storedUserId instanceof CookieReadFailure ? null : storedUserId);
            if (ownerUserId > 0L && sessionUserId != null && sessionUserId.longValue() == ownerUserId
                    && !StringUtils.isBlank(token)) {
                ProgressStore progressStore = new ProgressStore(activity, 1);
                // Only a real Boolean.TRUE clears; any other value, including a missing argument,
                // marks the position as reported instead.
                boolean clear = Guards.areEqual(call.argument("clear"), Boolean.TRUE);
                SettingsStore store = progressStore.store;
                VideoProgressCheckpoint checkpoint = progressStore.loadCheckpoint();
                if (checkpoint != null) {
                    VideoProgressCheckpoint updated;
                    // A different token means the stored checkpoint is not the one the caller
                    // read, so it is left untouched.
                    if (!token.equals(checkpoint.token())) {
                        updated = checkpoint;
                    } else if (clear) {
                        updated = null;
                    } else {
                        // Marks the saved position as already reported.
                        updated = new VideoProgressCheckpoint(checkpoint.ownerUserId, checkpoint.courseId,
                                checkpoint.chapterId, checkpoint.lessonId, checkpoint.mediaKey,
                                checkpoint.positionMs, checkpoint.durationMs, checkpoint.positionMs,
                                checkpoint.updatedAtMs);
                    }
                    // Null removes the stored entry, a new object is serialized back under the
                    // same key, and the unchanged reference causes no write.
                    if (updated == null) {
                        store.remove("video_progress_checkpoint_v1");
                    } else if (updated != checkpoint) {
                        store.putString("video_progress_checkpoint_v1", ProgressStore.serialize(updated));
                    }
                }
                // Success is returned even when no checkpoint was stored or the token did not
                // match.
                result.success(null);
            } else {
                result.error("session_changed", "نشست کاربر تغییر کرده است.", null);
            }
        } else if (method.equals("session")) {
            // Stores the signed-in media user that every login-bound call reads. A missing or
            // non-positive owner, or a blank key, signs out.
            Number ownerNumber = (Number) call.argument("ownerUserId");
            // A missing owner becomes 0, which leads to a null session below, the same as signing
            // out.
            long ownerUserId = ownerNumber != null ? ownerNumber.longValue() : 0L;
            String sessionKey = (String) call.argument("sessionKey");
            SessionInfo session = ownerUserId > 0L && sessionKey != null && !StringUtils.isBlank(sessionKey)
                    ? new SessionInfo(ownerUserId, sessionKey) : null;
            // The same session value, or null, goes both to the activity and to CacheRegistry,
            // which persists it for later login-bound loads and downloads.
            MainActivity.refreshSession(activity, session);
            CacheRegistry.INSTANCE.saveSession(activity, session);
            result.success(null);
        } else {
            // A holder that was never set throws instead of answering the result.
            ControllerFuture controller = activity.controllerHolder;
            if (controller == null) {
                Guards.throwUninitialized("controllerFuture");
                throw null;
            }
            // The call never waits for the controller; the caller receives player_starting and can
            // retry.
            if (!controller.isDone()) {
                result.error("player_starting", "پلیر در حال آماده‌شدن است.", null);
                return;
            }
            Object controllerObj;
            try {
                ControllerFuture future = activity.controllerHolder;
                if (future == null) {
                    Guards.throwUninitialized("controllerFuture");
                    throw null;
                }
                controllerObj = future.get();
            } catch (Throwable e) {
                controllerObj = Results.failure(e);
            }
            // A non-null failure means future.get() threw, so the call is refused without touching
            // the player.
            if (ResultChecks.failureOrNull(controllerObj) != null) {
                result.error("player_unavailable", "سرویس پخش آماده نشد.", null);
                return;
            }
            MediaController player = (MediaController) controllerObj;
            try {
                // Any throwable from the cases below, including casts and argument errors, reaches
                // the outer catch and is answered as player_error.
                switch (method) {
                    case "previous":
                    case "next":
                    case "play":
                    case "seek":
                    case "pause":
                    case "speed": {
                        // Transport commands only apply to the queue the caller loaded.
                        String controlToken = (String) call.argument("queueToken");
                        // loadAlbum writes the trimmed queue token into each item's extras and
                        // returns it to the caller; a missing token is compared as the empty
                        // string.
                        if (!MediaPolicy.tokenMatches(controlToken == null ? "" : controlToken,
                                MediaPolicy.queueTokenOf(player.getCurrentMediaItem()))) {
                            result.error("stale_queue", "صف پخش تغییر کرده است؛ پلیر فعلی را دوباره باز کن.", null);
                            return;
                        }
                        switch (method) {
                            case "previous": player.seekToPrevious(); break;
                            case "next": player.seekToNext(); break;
                            case "play": player.play(); break;
                            case "seek":
                                Number seekNumber = (Number) call.argument("milliseconds");
                                // A missing position seeks to 0, the start of the current item.
                                long seekMs = seekNumber != null ? seekNumber.longValue() : 0L;
                                player.seekTo(seekMs);
                                break;
                            case "pause": player.pause(); break;
                            case "speed":
                                Number speedNumber = (Number) call.argument("value");
                                // A missing value defaults to 1.0, and normalizeSpeed is applied
                                // before the player sees it.
                                float speedValue = speedNumber != null ? speedNumber.floatValue() : 1.0f;
                                player.setPlaybackSpeed(Guards.normalizeSpeed(speedValue));
                                break;
                            default:
                                break;
                        }
                        // Success only confirms that the command was issued to the controller.
                        result.success(null);
                        break;
                    }
                    // Builds a whole MediaItem queue from the given item maps, applies login
                    // scoping and saved progress, replaces the player's queue and returns the
                    // queue token.
                    case "loadAlbum": {
                        String album = (String) call.argument("album");
                        if (album == null) album = "";
                        List itemsInput = (List) call.argument("items");
                        if (itemsInput == null) itemsInput = EmptyList.INSTANCE;
                        Object requiresLoginObj = call.argument("requiresLogin");
                        boolean requiresLogin = Guards.areEqual(requiresLoginObj, Boolean.TRUE);
                        Number ownerNumber = (Number) call.argument("ownerUserId");
                        long ownerUserId = ownerNumber != null ? ownerNumber.longValue() : 0L;
                        Number productNumber = (Number) call.argument("productId");
                        long productId = productNumber != null ? productNumber.longValue() : 0L;
                        String queueToken = (String) call.argument("queueToken");
                        if (queueToken == null) queueToken = "";
                        // The trimmed token is the one stored in the extras and returned, so a
                        // whitespace-only token is rejected here as invalid_media.
                        String queueTokenChecked = StringUtils.trim(queueToken).toString();
                        if (queueTokenChecked.length() == 0) {
                            result.error("invalid_media", "شناسه صف پخش معتبر نیست.", null);
                            return;
                        }

                        ArrayList<MediaEntry> entries = new ArrayList<>();
                        // Each item must be a Map; any other element throws ClassCastException,
                        // which the outer catch reports as player_error.
                        for (Object itemObj : itemsInput) {
                            Map map = (Map) itemObj;
                            Object rawId = map.get("id");
                            // Both a Number and a numeric string are accepted; "17" parses to 17,
                            // while "abc" or a missing id gives null and the item is dropped.
                            Long entryId = rawId instanceof Number ? ((Number) rawId).longValue() : null;
                            if (entryId == null) entryId = StringUtils.toLongOrNull(String.valueOf(map.get("id")));

                            Object rawChapterId = map.get("chapterId");
                            Long entryChapterId = rawChapterId instanceof Number ? ((Number) rawChapterId).longValue() : null;
                            if (entryChapterId == null) entryChapterId = StringUtils.toLongOrNull(String.valueOf(map.get("chapterId")));
                            // A missing or unparsable chapterId becomes 0, which still satisfies
                            // the chapterId >= 0 rule.
                            if (entryChapterId == null) entryChapterId = 0L;

                            String mediaUrl = String.valueOf(map.get("url"));
                            // A missing url turns into the string "null" through String.valueOf
                            // and is left for isValidUrl to reject.
                            MediaEntry entry = (entryId != null && entryId > 0L && entryChapterId >= 0L && Results.isValidUrl(mediaUrl))
                                    ? new MediaEntry(map, entryId, entryChapterId)
                                    : null;
                            if (entry != null) {
                                entries.add(entry);
                            }
                        }
                        // The album is all or nothing: with three items and one invalid, 2 != 3
                        // and the whole call fails with invalid_media.
                        if (entries.size() != itemsInput.size() || entries.isEmpty()) {
                            result.error("invalid_media", "اطلاعات فایل‌های پخش معتبر نیست.", null);
                            return;
                        }

                        CacheRequest cacheRequest = null;
                        // For login-bound albums, the scope is requested from CacheRegistry using
                        // the first entry's id; null means there is no usable session for this
                        // owner.
                        if (requiresLogin) {
                            CacheRegistry registry = CacheRegistry.INSTANCE;
                            if (entries.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            MediaEntry firstEntry = entries.get(0);
                            long firstEntryId = ((Number) firstEntry.id).longValue();
                            cacheRequest = registry.requestFor(activity, ownerUserId, productId, firstEntryId);
                            if (cacheRequest == null) {
                                // No stored session at all gives login_required, while a session
                                // for some other owner or key gives session_changed.
                                if (CacheRegistry.INSTANCE.currentSession(activity) == null) {
                                    result.error("login_required", "برای شنیدن وارد حساب شو.", null);
                                } else {
                                    result.error("session_changed", "نشست کاربر تغییر کرده است.", null);
                                }
                                return;
                            }
                        }
                        // Public albums record owner 0 in every item's extras.
                        long playOwner = cacheRequest != null ? cacheRequest.ownerUserId : 0L;

                        ArrayList<MediaItem> mediaItems = new ArrayList<>(IterableSizes.sizeOrDefault(entries));
                        for (MediaEntry entry : entries) {
                            Map map = (Map) entry.map;
                            long entryId = ((Number) entry.id).longValue();
                            long chapterId = ((Number) entry.chapterId).longValue();
                            String mediaUrl = String.valueOf(map.get("url"));

                            // The media key is the SHA-256 digest of the URL's UTF-8 bytes,
                            // encoded by ByteStrings, so the same URL always produces the same
                            // key.
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            Charset charset = StandardCharsets.UTF_8;
                            byte[] rawUrlBytes = mediaUrl.getBytes(charset);
                            byte[] hashBytes = digest.digest(rawUrlBytes);
                            String urlHash = ByteStrings.encode(hashBytes, "", new ByteMapper(0), 30);

                            // Each entry gets its own request that reuses the album's owner,
                            // product and session key and swaps in the entry's id.
                            CacheRequest requestEntry = cacheRequest != null
                                    ? new CacheRequest(cacheRequest.ownerUserId, cacheRequest.productId, entryId, cacheRequest.sessionKey)
                                    : null;
                            String entryCacheKey = requestEntry != null
                                    ? MediaCacheManager.buildCacheKeyFor(requestEntry)
                                    : MediaCacheManager.buildCacheKey(activity, entryId, false);
                            // Each scoped key is registered only while its request is still
                            // current; a session change partway through throws
                            // InvalidScopeException, which ends as player_error.
                            if (requestEntry != null && entryCacheKey != null) {
                                if (!CacheRegistry.isCurrent(requestEntry)) {
                                    throw new InvalidScopeException();
                                }
                                CacheRegistry.requests.put(entryCacheKey, requestEntry);
                            }
                            // An unscoped entry whose key cannot be built aborts the whole load
                            // through the outer catch.
                            if (entryCacheKey == null) {
                                throw new IllegalStateException("missing_media_scope");
                            }

                            // The default builders add no clipping, no DRM, no subtitles and no
                            // ads; the DRM state check below therefore always passes.
                            ClippingBuilder clipping = new ClippingBuilder();
                            DrmBuilder drm = new DrmBuilder();
                            List subtitles = Collections.EMPTY_LIST;
                            SelectorState selector = SelectorState.DEFAULT;
                            AdsBuilder ads = new AdsBuilder();
                            Extras extras = Extras.DEFAULT;

                            String entryTitle = String.valueOf(map.get("title"));
                            String entryMediaId = String.valueOf(entryId);
                            Uri uri = Uri.parse(mediaUrl);
                            MetadataBuilder metaBuilder = new MetadataBuilder();
                            metaBuilder.title = entryTitle;
                            metaBuilder.album = album;
                            metaBuilder.artist = "پندارگاه";
                            // These extras carry the scope, media key and queue token; later they
                            // are read back for the resume position and for the transport token
                            // check.
                            Bundle bundle = new Bundle();
                            bundle.putLong("pendargah.ownerUserId", playOwner);
                            bundle.putLong("pendargah.productId", productId);
                            bundle.putLong("pendargah.chapterId", chapterId);
                            bundle.putString("pendargah.mediaKey", urlHash);
                            bundle.putString("pendargah.queueToken", queueTokenChecked);
                            metaBuilder.extras = bundle;
                            MediaMetadata metadata = new MediaMetadata(metaBuilder);
                            Assertions.checkState(drm.licenseUri == null || drm.config != null);
                            MediaRequest mediaRequest = uri != null
                                    ? new MediaRequest(uri, null, (drm.config != null ? new DrmConfig(drm) : null), null, subtitles, entryCacheKey, selector, Player.TIME_UNSET)
                                    : null;
                            // Each item's mediaId is the entry id as a decimal string, the form
                            // offlineDelete compares against.
                            mediaItems.add(new MediaItem(entryMediaId, clipping.build(), mediaRequest, ads.build(), metadata, extras));
                        }

                        if (mediaItems.isEmpty()) {
                            result.error("empty_album", "فایل قابل پخشی در این مجموعه پیدا نشد.", null);
                            return;
                        }

                        Number startNumber = (Number) call.argument("startIndex");
                        // A missing startIndex becomes 0, and the value is then clamped against
                        // the last index of the built list.
                        int startIndex = startNumber != null ? startNumber.intValue() : 0;
                        startIndex = Guards.clampIndex(startIndex, mediaItems.size() - 1);

                        MediaItem targetItem = mediaItems.get(startIndex);
                        // The session is checked again right before the queue is replaced, so a
                        // sign-out during the build leaves the current queue as it is.
                        if (cacheRequest != null && !CacheRegistry.isCurrent(cacheRequest)) {
                            result.error("session_changed", "نشست کاربر تغییر کرده است.", null);
                            return;
                        }

                        // The resume position is looked up with the start item's own extras; its
                        // lesson id is parsed from mediaId, so "42" gives lesson 42.
                        BaseBundle itemExtras = targetItem.mediaMetadata.extras;
                        ProgressStore progressStore = new ProgressStore(activity, 0);
                        long pendingOwner = itemExtras != null ? itemExtras.getLong("pendargah.ownerUserId", 0L) : 0L;
                        long pendingProduct = itemExtras != null ? itemExtras.getLong("pendargah.productId", 0L) : 0L;
                        long pendingChapter = itemExtras != null ? itemExtras.getLong("pendargah.chapterId", 0L) : 0L;
                        String mediaId = targetItem.mediaId;
                        Long mediaIdLong = StringUtils.toLongOrNull(mediaId);
                        long pendingLesson = mediaIdLong != null ? mediaIdLong.longValue() : 0L;
                        String pendingKey = itemExtras != null ? itemExtras.getString("pendargah.mediaKey") : null;
                        if (pendingKey == null) pendingKey = "";
                        long initialPosition = progressStore.positionFor(pendingOwner, pendingProduct, pendingChapter, pendingLesson, pendingKey);

                        // The queue is replaced and prepared before the token is returned;
                        // transport commands sent later must carry this same token.
                        player.setMediaItems(mediaItems, startIndex, initialPosition);
                        player.prepare();
                        result.success(queueTokenChecked);
                        break;
                    }
                    // Launches a separate video activity for a URL, with progress and session
                    // checks when the call carries owner, course or lesson ids.
                    case "video": {
                        String videoUrl = (String) call.argument("url");
                        if (videoUrl == null) videoUrl = "";
                        Number ownerNumber = (Number) call.argument("ownerUserId");
                        long videoOwner = ownerNumber != null ? ownerNumber.longValue() : 0L;
                        Number courseNumber = (Number) call.argument("courseId");
                        long videoCourse = courseNumber != null ? courseNumber.longValue() : 0L;
                        Number chapterNumber = (Number) call.argument("chapterId");
                        long videoChapter = chapterNumber != null ? chapterNumber.longValue() : 0L;
                        Number lessonNumber = (Number) call.argument("lessonId");
                        long videoLesson = lessonNumber != null ? lessonNumber.longValue() : 0L;

                        // A call with no positive owner, course or lesson id is unscoped: it skips
                        // the session lookup and starts at position 0 with an empty media key.
                        boolean hasScope = videoOwner > 0L || videoCourse > 0L || videoLesson > 0L;
                        Long videoSession;
                        if (hasScope) {
                            Object storedUserId;
                            try {
                                String storedValue = new SettingsStore(activity, 0).getString("media_user_id");
                                storedUserId = storedValue != null ? StringUtils.toLongOrNull(storedValue) : null;
                            } catch (Throwable e) {
                                storedUserId = Results.failure(e);
                            }
                            videoSession = (Long) (storedUserId instanceof CookieReadFailure ? null : storedUserId);
                        } else {
                            videoSession = null;
                        }

                        if (!Results.isValidUrl(videoUrl)) {
                            result.error("invalid_media", "نشانی ویدئو معتبر نیست.", null);
                            return;
                        }
                        // A scoped call needs positive owner, course and lesson ids, a chapter of
                        // at least 0, and an owner equal to the stored user; owner 5, course 3,
                        // lesson 0 gives session_changed.
                        if (hasScope && !(videoOwner > 0L && videoCourse > 0L && videoChapter >= 0L && videoLesson > 0L &&
                                videoSession != null && videoSession.longValue() == videoOwner)) {
                            result.error("session_changed", "نشست کاربر تغییر کرده است.", null);
                            return;
                        }

                        boolean claimed;
                        // The slot is claimed under its own lock, so of two concurrent calls only
                        // one stores its result and the other receives video_busy.
                        synchronized (playbackSlot) {
                            if (playbackSlot.pending != null) {
                                claimed = false;
                            } else {
                                playbackSlot.pending = result;
                                claimed = true;
                            }
                        }
                        if (!claimed) {
                            result.error("video_busy", "یک ویدئو در حال پخش است.", null);
                            return;
                        }

                        try {
                            // Audio playback is paused before the video activity is started.
                            player.pause();
                            String videoKey = "";
                            if (hasScope) {
                                try {
                                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                    Charset charset = StandardCharsets.UTF_8;
                                    byte[] rawUrlBytes = videoUrl.getBytes(charset);
                                    byte[] hashBytes = digest.digest(rawUrlBytes);
                                    videoKey = ByteStrings.encode(hashBytes, "", new ByteMapper(13), 30);
                                } catch (Exception e) {
                                    // The slot is released before answering, so the next video
                                    // call can claim it.
                                    playbackSlot.clear(result);
                                    result.error("video_unavailable", "پخش ویدئو روی این دستگاه باز نشد.", null);
                                    return;
                                }
                            }

                            long initialPosition = 0L;
                            if (hasScope) {
                                // The scoped resume position comes from the same ProgressStore
                                // mode that the checkpoint calls use.
                                initialPosition = new ProgressStore(activity, 1)
                                        .positionFor(videoOwner, videoCourse, videoChapter, videoLesson, videoKey);
                            }
                            Intent intent = new Intent(activity, VideoActivity.class);
                            Intent launchIntent = intent
                                    .putExtra("url", videoUrl)
                                    .putExtra("title", (String) call.argument("title"))
                                    .putExtra("ownerUserId", videoOwner)
                                    .putExtra("courseId", videoCourse)
                                    .putExtra("chapterId", videoChapter)
                                    .putExtra("lessonId", videoLesson)
                                    .putExtra("mediaKey", videoKey)
                                    .putExtra("initialPositionMs", initialPosition);

                            // On success the result stays in playbackSlot and is not answered
                            // here.
                            activity.startActivityForResult(launchIntent, 9024);
                        } catch (Exception e) {
                            playbackSlot.clear(result);
                            result.error("video_unavailable", "پخش ویدئو روی این دستگاه باز نشد.", null);
                        }
                        break;
                    }
                    // Validates a download request against the current session and queues it on
                    // the serial executor together with its cache key.
                    case "download": {
                        Number idNumber = (Number) call.argument("id");
                        long downloadId = idNumber != null ? idNumber.longValue() : 0L;
                        String downloadUrl = (String) call.argument("url");
                        if (downloadUrl == null) downloadUrl = "";
                        String downloadTitle = (String) call.argument("title");
                        if (downloadTitle == null) downloadTitle = "";
                        String downloadAlbum = (String) call.argument("album");
                        if (downloadAlbum == null) downloadAlbum = "";
                        boolean downloadRequiresLogin = Guards.areEqual(call.argument("requiresLogin"), Boolean.TRUE);
                        Number downloadOwnerNumber = (Number) call.argument("ownerUserId");
                        long downloadOwner = downloadOwnerNumber != null ? downloadOwnerNumber.longValue() : 0L;
                        Number downloadProductNumber = (Number) call.argument("productId");
                        long downloadProduct = downloadProductNumber != null ? downloadProductNumber.longValue() : 0L;
                        CacheRegistry registry = CacheRegistry.INSTANCE;
                        SessionInfo session = registry.currentSession(activity);
                        // MediaPolicy decides from the ids, the URL and the session; the final
                        // argument is true when no login is needed or a session exists.
                        MediaAccess access = MediaPolicy.checkDownload(downloadRequiresLogin, downloadOwner,
                                session != null ? Long.valueOf(session.userId) : null, downloadProduct,
                                downloadId, downloadUrl, !downloadRequiresLogin || session != null);
                        // reportError turns each refusal reason into its error answer.
                        if (access != MediaAccess.ALLOWED) {
                            MainActivity.reportError(result, access);
                            return;
                        }
                        // Only login-bound downloads take a scoped request; if the registry
                        // returns none, the answer is session_changed.
                        CacheRequest downloadRequest = downloadRequiresLogin
                                ? registry.requestFor(activity, downloadOwner, downloadProduct, downloadId)
                                : null;
                        if (downloadRequiresLogin && downloadRequest == null) {
                            MainActivity.reportError(result, MediaAccess.SESSION_CHANGED);
                            return;
                        }
                        // The key is built in the same way as in loadAlbum, from the scoped
                        // request or from the id alone, so playback and downloads share one cache
                        // key per item.
                        String downloadKey = downloadRequest != null
                                ? MediaCacheManager.buildCacheKeyFor(downloadRequest)
                                : MediaCacheManager.buildCacheKey(activity, downloadId, false);
                        if (downloadKey == null) {
                            MainActivity.reportError(result, MediaAccess.INVALID_MEDIA);
                            return;
                        }
                        Executor downloadExecutor = activity.serialExecutor;
                        // DownloadTask answers the result on the main thread; this method returns
                        // without answering.
                        downloadExecutor.execute(new DownloadTask(downloadRequest, activity, downloadUrl, downloadKey,
                                downloadTitle, downloadAlbum, result));
                        return;
                    }
                    default:
                        // Any unknown method on the player channel is reported as not handled
                        // instead of as an error.
                        result.notHandled();
                        break;
                }
            } catch (Throwable e) {
                result.error("player_error", "پلیر نتوانست این درخواست را انجام دهد.", null);
            }
        }
    }

    /**
     * Dispatches each call by the channel number; channel 2 can throw NameNotFoundException from
     * the package lookup, and that exception goes to the caller of invoke.
     */
    @Override
    public final void invoke(BridgeCall call, BridgeResult result) throws PackageManager.NameNotFoundException {
        switch (this.channel) {
            case 0:
                MainActivity activity = this.activity;
                CallbackSlot pending = MainActivity.pendingPayment;
                String method = call.method;
                // Both checkout methods share pendingPayment, so only one payment screen can be
                // open at a time.
                if (method.equals("checkout") || method.equals("serviceCheckout")) {
                    boolean claimed;
                    synchronized (pending) {
                        if (pending.pending == null) {
                            pending.pending = result;
                            claimed = true;
                        } else {
                            claimed = false;
                        }
                    }
                    if (!claimed) {
                        result.error("busy", "صفحه پرداخت باز است.", null);
                        return;
                    }
                    try {
                        boolean isService = method.equals("serviceCheckout");
                        String initialUrl = (String) call.argument("paymentUrl");
                        // Only service checkout takes a URL, and it must be non-blank and pass
                        // isTrustedUrl; cart checkout ignores paymentUrl.
                        if (isService && (initialUrl == null || StringUtils.isBlank(initialUrl) || !StatusParser.isTrustedUrl(initialUrl))) {
                            pending.clear(result);
                            result.error("checkout_url", "نشانی امن پرداخت معتبر نیست.", null);
                            return;
                        }
                        // The system's night-mode flag is the fallback that ThemeResolver combines
                        // with the caller's theme mode and brightness.
                        boolean dark = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                                == Configuration.UI_MODE_NIGHT_YES;
                        ThemeSelection theme = ThemeResolver.resolve(
                                (String) call.argument("themeMode"),
                                (String) call.argument("themeBrightness"),
                                dark);
                        Intent intent = new Intent(activity, CheckoutActivity.class)
                                .putExtra("pendargah.themeMode", theme.mode.value)
                                .putExtra("pendargah.themeBrightness", theme.dark ? "dark" : "light")
                                .putExtra("pendargah.checkoutContext", isService ? "service" : "cart");
                        if (isService) {
                            intent.putExtra("pendargah.checkoutInitialUrl", initialUrl);
                        }
                        // On success the result stays in pendingPayment and is not answered here.
                        activity.startActivityForResult(intent, 9023);
                    } catch (Exception e) {
                        // The slot is released before answering, so a later checkout can claim it.
                        pending.clear(result);
                        result.error("checkout_unavailable", "صفحه پرداخت باز نشد.", null);
                    }
                } else {
                    result.notHandled();
                }
                break;
            case 1:
                this.handlePlayerCall(call, result);
                break;
            case 2:
                MainActivity activity2 = this.activity;
                if (!call.method.equals("buildNumber")) {
                    result.notHandled();
                } else {
                    PackageManager packageManager = activity2.getPackageManager();
                    ApplicationInfo info = packageManager.getApplicationInfo(
                            activity2.getPackageName(), PackageManager.GET_META_DATA);
                    BaseBundle metaData = info.metaData;

                    // A missing metadata bundle or key reads as 0, and any build number not above
                    // 0 is reported as missing_build.
                    int build = metaData != null ? metaData.getInt("pendargah.logical_build", 0) : 0;
                    if (build > 0) {
                        result.success(build);
                    } else {
                        result.error("missing_build", "App build metadata is missing", null);
                    }
                }
                break;
            case 3:
                LinkAction action;
                Context context = this.activity;
                // A missing url becomes the empty string, which fails the URI checks and gives
                // invalid_link.
                String uriStr = (String) call.argument("url");
                if (uriStr == null) {
                    uriStr = "";
                }
                String method2 = call.method;
                if (!method2.equals("openHttps")) {
                    action = LinkAction.NOT_IMPLEMENTED;
                } else {
                    Object uriCatch;
                    try {
                        // A URISyntaxException is wrapped and mapped to a null URI, so the link
                        // counts as invalid.
                        uriCatch = new URI(uriStr);
                    } catch (Throwable e) {
                        uriCatch = new CookieReadFailure(e);
                    }
                    URI uri = (URI) (uriCatch instanceof CookieReadFailure ? null : uriCatch);
                    boolean isValid = false;
                    if (uri != null) {
                        boolean isHttps = false;
                        if (Guards.areEqual(uri.getScheme(), "https") && uri.getPort() == -1) {
                            String userInfo = uri.getUserInfo();
                            if (userInfo == null || userInfo.length() == 0) {
                                isHttps = true;
                            }
                        }
                        // The host must match exactly, so subdomains of the allowed host do not
                        // qualify.
                        boolean isOwnHost = Guards.areEqual(uri.getHost(), "portal.example");
                        boolean isGoogleMeet = false;
                        // A meet.google.com link qualifies only without a fragment and with a path
                        // of three, four and three lowercase letters; "/abc-defg-hij" matches and
                        // "/abc-defg-hij/x" does not.
                        if (Guards.areEqual(uri.getHost(), "meet.google.com")) {
                            String fragment = uri.getFragment();
                            if (fragment == null || fragment.length() == 0) {
                                Pattern pattern = Pattern.compile("^/[a-z]{3}-[a-z]{4}-[a-z]{3}/?$");
                                String path2 = uri.getPath();
                                if (path2 == null) {
                                    path2 = "";
                                }
                                isGoogleMeet = pattern.matcher(path2).matches();
                            }
                        }
                        if (isHttps && (isOwnHost || isGoogleMeet)) {
                            isValid = true;
                        }
                    }
                    action = isValid ? LinkAction.OPEN : LinkAction.INVALID_LINK;
                }

                // The branch is chosen by ordinal, so the order of LinkAction's constants decides
                // which branch each action takes.
                int actionInt = action.ordinal();
                if (actionInt == 0) {
                    // The original string is parsed again and opened with ACTION_VIEW; if
                    // startActivity throws, for example when no app can handle the link, the
                    // answer is link_unavailable.
                    Uri intentUri = Uri.parse(uriStr);
                    Object startResult;
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", intentUri));
                        startResult = Done.INSTANCE;
                    } catch (Throwable e) {
                        startResult = new CookieReadFailure(e);
                    }
                    if (!(startResult instanceof CookieReadFailure)) {
                        result.success(null);
                    }
                    if (ResultChecks.failureOrNull(startResult) != null) {
                        result.error("link_unavailable", "بازکردن لینک انجام نشد.", null);
                    }
                } else if (actionInt == 1) {
                    result.error("invalid_link", "نشانی پیام معتبر نیست.", null);
                } else if (actionInt == 2) {
                    result.notHandled();
                } else {
                    throw new UnhandledStatusError();
                }
                break;
            case 4:
                MainActivity activity3 = this.activity;
                String method3 = call.method;
                if (method3.equals("pick")) {
                    // This slot is a plain activity field that is checked and set without a lock,
                    // unlike the payment and playback slots.
                    if (activity3.pendingImageCallback != null) {
                        result.error("busy", "انتخاب عکس در حال انجام است.", null);
                    } else {
                        activity3.pendingImageCallback = result;
                        try {
                            // The picker asks for any openable image document; on success the
                            // stored result waits for the activity to answer it.
                            Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent2.setType("image/*");
                            intent2.addCategory("android.intent.category.OPENABLE");
                            activity3.startActivityForResult(intent2, 9022);
                        } catch (Exception exception) {
                            activity3.pendingImageCallback = null;
                            result.error("picker", "انتخاب تصویر در دسترس نیست.", null);
                        }
                    }
                } else {
                    result.notHandled();
                }
                break;
            default:
                MainActivity activity4 = this.activity;
                String url = (String) call.argument("url");
                if (url == null) {
                    url = "";
                }
                // A blank url is answered with null and starts no work.
                if (StringUtils.isBlank(url)) {
                    result.success(null);
                } else {
                    String method4 = call.method;
                    KeyValuePair task;
                    // read and fetch use different executors and task modes; DispatchTask receives
                    // the executor and task pair together with the result, and answers the result.
                    if (method4.equals("read")) {
                        task = new KeyValuePair(activity4.pairExecutor, new UrlFetchTask(activity4, url, 0));
                    } else if (method4.equals("fetch")) {
                        task = new KeyValuePair(activity4.tripleExecutor, new UrlFetchTask(activity4, url, 1));
                    } else {
                        result.notHandled();
                        return;
                    }
                    ((ExecutorService) task.first).execute(new DispatchTask(task, activity4, result, 9));
                }
                break;
        }
    }
}
