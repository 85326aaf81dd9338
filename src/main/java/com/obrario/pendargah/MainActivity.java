/*
 * Bridges a host UI to native features and to a media controller bound to PlaybackService.
 * configureChannels registers six numbered channel handlers and a player-state stream. onCreate
 * builds the controller and keeps its future in controllerHolder, which publishPlaybackState and
 * refreshSession read once it is done. onActivityResult routes each returning activity by request
 * code: payment and playback results complete callbacks parked in static slots, and a picked image
 * is read, downsized, rotated by EXIF and re-encoded as JPEG before completing
 * pendingImageCallback. onDestroy stops the executors and the network callback, fails calls still
 * waiting on the web engine, and releases the controller.
 */
package com.obrario.pendargah;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MapFactory;
import unnamed.ControllerInitTask;
import unnamed.BridgeResult;
import unnamed.KeyValuePair;
import unnamed.NotificationChannelHelper;
import unnamed.MediaController;
import unnamed.ListenerWrapper;
import unnamed.PendingResult;
import unnamed.Guards;
import unnamed.ThreadUtils;
import unnamed.Assertions;
import unnamed.ActivityTask;
import unnamed.CollectionUtils;
import unnamed.SyncTask;
import unnamed.ArrayUtils;
import unnamed.UnhandledStatusError;
import unnamed.CallbackSlot;
import unnamed.ExceptionCallback;
import unnamed.BaseActivity;
import unnamed.ControllerHolder;
import unnamed.ServiceSession;
import unnamed.EventSink;
import unnamed.PlayerBridgeHandler;
import unnamed.StreamListener;
import unnamed.TaskAdapter;
import unnamed.MediaItem;
import unnamed.NetworkCallback;
import unnamed.ConditionalRunner;
import unnamed.BufferSettings;
import unnamed.SessionInfo;
import unnamed.BufferSettingsWrapper;
import unnamed.CacheRegistry;
import unnamed.MetadataMapper;
import unnamed.ControllerFuture;
import unnamed.MediaAccess;
import unnamed.EngineRegistry;
import unnamed.ActivityCallback;
import unnamed.ListenerRegistry;

public final class MainActivity extends BaseActivity {
    /**
     * Static, so any instance's onActivityResult for request 9023 can complete it; the pending
     * result is taken and cleared under the slot's lock, so it completes at most once.
     */
    public static final CallbackSlot pendingPayment;
    /**
     * Same pattern as pendingPayment, completed by the request 9024 branch of onActivityResult.
     */
    public static final CallbackSlot pendingPlayback;

    static {
        pendingPayment = new CallbackSlot();
        pendingPlayback = new CallbackSlot();
    }

    /**
     * Single-shot callback for request 9022; onActivityResult clears it before doing any work, so
     * a second result finds null and does nothing.
     */
    public BridgeResult pendingImageCallback;
    /**
     * Set and cleared by the playerState stream listener; publishPlaybackState sends only while it
     * is non-null.
     */
    public EventSink stateSink;
    public EventSink commandSink;
    /**
     * Assigned in onCreate; publishPlaybackState and refreshSession check isDone before reading
     * it, so the main thread never waits on get.
     */
    public ControllerHolder controllerHolder;
    /**
     * Runs activityCallback and the tasks from postToMain; onDestroy removes activityCallback from
     * it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All four executors are stopped with shutdownNow in onDestroy, which interrupts running tasks
     * and drops queued ones.
     */
    public final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    /**
     * On destroy its pending results are failed with engine_closed and its WebView is destroyed
     * and dropped.
     */
    public EngineRegistry webEngine;
    /**
     * unregisterNetworkCallback nulls this before unregistering, so a second call returns at once.
     */
    public NetworkCallback networkCallback;
    public final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService pairExecutor = Executors.newFixedThreadPool(2);
    public final ExecutorService tripleExecutor = Executors.newFixedThreadPool(3);
    /**
     * Removed from mainHandler in onDestroy so it cannot run after teardown.
     */
    public final ActivityCallback activityCallback = new ActivityCallback(6, this);

    /**
     * Returns silently while the controller is missing or not ready. It builds base keys with
     * clamped numbers, then copies them into a LinkedHashMap and adds the metadata map, so a
     * metadata key with the same name replaces the base value. Example: index -1, position -5,
     * duration -1 are sent as 0, 0, 0; a negative duration never reaches the listener.
     */
    public static final void publishPlaybackState(MainActivity activity) {
        ControllerFuture controllerFuture = activity.controllerHolder;
        if (controllerFuture == null || !controllerFuture.isDone()) {
            return;
        }
        try {
            ControllerFuture controllerFuture2 = activity.controllerHolder;
            MediaController mediaController;
            if (controllerFuture2 != null) {
                mediaController = (MediaController) controllerFuture2.get();
                EventSink eventSink = activity.stateSink;
                if (eventSink != null) {
                    Boolean playing = mediaController.isPlaying();
                    MediaItem mediaItem = mediaController.getCurrentMediaItem();
                    int index = mediaController.getCurrentMediaItemIndex();
                    long position = mediaController.getCurrentPosition();
                    long duration = mediaController.getDuration();
                    Map map = MapFactory.mapOf(new KeyValuePair("playing", playing), new KeyValuePair("mediaId", mediaItem != null ? mediaItem.mediaId : null), new KeyValuePair("index", index < 0 ? 0 : index), new KeyValuePair("position", position < 0L ? 0L : position), new KeyValuePair("duration", duration >= 0L ? duration : 0L));
                    Map map2 = MetadataMapper.toMap(mediaController.getCurrentMediaItem());
                    // Copy first: putAll runs after the base entries, so metadata wins on any key
                    // collision.
                    LinkedHashMap map3 = new LinkedHashMap(map);
                    map3.putAll(map2);
                    eventSink.send(map3);
                }
            } else {
                Guards.throwUninitialized("controllerFuture");
                throw null;
            }
        } catch (Throwable th) {
            // State updates are best effort; failures are ignored.
        }
    }

    /**
     * Maps the status ordinal to an error on result. Ordinal 0 sends nothing and leaves result
     * uncompleted for the caller; 1 gives login_required, 2 session_changed, 3 invalid_media, and
     * any other ordinal throws UnhandledStatusError. Example: ordinal 3 ends in
     * error("invalid_media", …).
     */
    public static final void reportError(BridgeResult result, MediaAccess errorCode) {
        int ordinal = errorCode.ordinal();
        if (ordinal == 2) {
            result.error("session_changed", "نشست کاربر تغییر کرده است.", null);
        } else if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 3) {
                    throw new UnhandledStatusError();
                }
                result.error("invalid_media", "نشانی فایل معتبر نیست.", null);
            } else {
                result.error("login_required", "برای دریافت فایل وارد حساب شو.", null);
            }
        }
    }

    /**
     * Compares the given session with the cached one by userId and sessionKey; a difference in
     * either, or one side null and the other not, counts as changed. Example: both userId 5 but
     * keys differ, so changed. Only then is the SyncTask run, at once if the controller is ready,
     * otherwise as a listener on the controller future.
     */
    public static final void refreshSession(MainActivity activity, SessionInfo sessionInfo) {
        SessionInfo currentSession = CacheRegistry.INSTANCE.currentSession(activity);
        boolean changed = !Guards.areEqual(sessionInfo != null ? Long.valueOf(sessionInfo.userId) : null, currentSession != null ? Long.valueOf(currentSession.userId) : null) || !Guards.areEqual(sessionInfo != null ? sessionInfo.sessionKey : null, currentSession != null ? currentSession.sessionKey : null);
        SyncTask syncTask = new SyncTask(0, activity);
        if (changed) {
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            ConditionalRunner conditionalRunner = new ConditionalRunner(0, atomicBoolean, syncTask);
            ControllerFuture controllerFuture = activity.controllerHolder;
            if (controllerFuture == null) {
                Guards.throwUninitialized("controllerFuture");
                throw null;
            }
            // A finished future runs the runner inline; otherwise it is deferred until the
            // controller connects.
            if (controllerFuture.isDone()) {
                conditionalRunner.execute();
                return;
            }
            ControllerFuture controllerFuture2 = activity.controllerHolder;
            if (controllerFuture2 != null) {
                controllerFuture2.addListener(new TaskAdapter(17, conditionalRunner), new ExceptionCallback(activity, 0));
            } else {
                Guards.throwUninitialized("controllerFuture");
                throw null;
            }
        }
    }

    /**
     * The host's configure hook: one handler per channel, numbered as PlayerBridgeHandler reads
     * them, and the player state stream, whose listener receives publishPlaybackState's maps.
     */
    @Override
    public final void configureChannels() {
        // Each name's array index is the channel number its handler receives, so reordering or
        // inserting names changes the behaviour behind every later name.
        String[] channels = {"pendargah/checkout", "pendargah/player", "pendargah/build", "pendargah/links", "pendargah/image", "pendargah/url"};
        for (int channel = 0; channel < channels.length; channel++) {
            registerChannel(channels[channel], new PlayerBridgeHandler(this, channel));
        }
        registerStream("pendargah/playerState", new StreamListener() {
            @Override
            public void onListen(EventSink sink) {
                // Only one listener is kept; a new listen replaces the previous sink.
                stateSink = sink;
            }

            @Override
            public void onCancel() {
                stateSink = null;
            }
        });
    }

    /**
     * super runs first, then the request code picks the branch: 9023 payment, 9024 playback, 9022
     * image; any other code is ignored. Each branch does nothing when no callback is waiting.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String errorText;
        String checkpointToken;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 9023) {
            if (requestCode != 9024) {
                if (requestCode == 9022) {
                    BridgeResult bridgeResult = this.pendingImageCallback;
                    if (bridgeResult != null) {
                        // Cleared before the work below, so every exit path completes this
                        // callback at most once.
                        this.pendingImageCallback = null;
                        Uri data = intent != null ? intent.getData() : null;
                        // A cancel or a missing Uri completes with null rather than an error.
                        if (resultCode != RESULT_OK || data == null) {
                            bridgeResult.success(null);
                            return;
                        }
                        try {
                            // A null type becomes an empty string, which the allowed-type check
                            // then rejects with the type error.
                            String type = getContentResolver().getType(data);
                            Object mimeType = type;
                            if (type == null) {
                                mimeType = "";
                            }
                            if (!ArrayUtils.listOf(new String[]{"image/jpeg", "image/png", "image/webp", "image/gif"}).contains(mimeType)) {
                                bridgeResult.error("type", "عکس JPG، PNG، WebP یا GIF انتخاب کن.", null);
                                return;
                            }
                            // A null stream becomes an exception that the outer catch turns into
                            // the generic image error.
                            InputStream inputStream = getContentResolver().openInputStream(data);
                            if (inputStream == null) {
                                throw new IllegalArgumentException("read");
                            }
                            byte[] imageBytes;
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] chunk = new byte[8192];
                                while (true) {
                                    int read = inputStream.read(chunk);
                                    if (read == -1) {
                                        break;
                                    }
                                    // Reject images larger than 15 MB.
                                    if (byteArrayOutputStream.size() + read > 15728640) {
                                        throw new IllegalArgumentException("size");
                                    }
                                    byteArrayOutputStream.write(chunk, 0, read);
                                }
                                imageBytes = byteArrayOutputStream.toByteArray();
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } catch (Throwable th2) {
                                    Assertions.closeFinally(inputStream, th);
                                    throw th2;
                                }
                            }
                            inputStream.close();
                            byte[] outputBytes = imageBytes;
                            if (imageBytes != null) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A bounds-only decode reads the width and height without
                                // allocating pixels; zero or negative sizes mean the bytes are not
                                // a decodable image.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                                int outWidth = options.outWidth;
                                if (outWidth <= 0 || options.outHeight <= 0) {
                                    throw new IllegalArgumentException("image");
                                }
                                int sampleSize = 1;
                                int largestSide = Math.max(outWidth, options.outHeight);
                                // Doubles the sample size until the largest side fits 1024.
                                // Example: 4000x3000 gives 4000, then 2000, then 1000, so
                                // sampleSize 4 and a decode of about 1000x750.
                                while (largestSide / sampleSize > 1024) {
                                    sampleSize *= 2;
                                }
                                BitmapFactory.Options options2 = new BitmapFactory.Options();
                                options2.inSampleSize = sampleSize;
                                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options2);
                                if (decodedBitmap == null) {
                                    throw new IllegalArgumentException("decode");
                                }
                                // Shrinks the longest side to 512 and never enlarges. Example:
                                // 1000x750 gives scale 0.512 and 512x384; Math.max(1, …) keeps a
                                // very thin image at least one pixel wide or tall.
                                float scale = Math.min(1.0f, 512.0f / ((float) Math.max(decodedBitmap.getWidth(), decodedBitmap.getHeight())));
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, Math.max(1, (int) (decodedBitmap.getWidth() * scale)), Math.max(1, (int) (decodedBitmap.getHeight() * scale)), true);
                                // Orientation is read from the original bytes because the decoded
                                // bitmaps carry no EXIF; a missing tag defaults to 1, which leaves
                                // the matrix as identity.
                                int orientation = new ExifInterface(new ByteArrayInputStream(imageBytes)).getAttributeInt("Orientation", 1);
                                Matrix matrix = new Matrix();
                                // Standard EXIF orientations: 2 and 4 mirror, 3, 6 and 8 rotate, 5
                                // and 7 rotate then mirror; unknown values fall through with no
                                // transform.
                                switch (orientation) {
                                    case 2:
                                        matrix.setScale(-1.0f, 1.0f);
                                        break;
                                    case 3:
                                        matrix.setRotate(180.0f);
                                        break;
                                    case 4:
                                        matrix.setScale(1.0f, -1.0f);
                                        break;
                                    case 5:
                                        matrix.setRotate(90.0f);
                                        matrix.postScale(-1.0f, 1.0f);
                                        break;
                                    case 6:
                                        matrix.setRotate(90.0f);
                                        break;
                                    case 7:
                                        matrix.setRotate(270.0f);
                                        matrix.postScale(-1.0f, 1.0f);
                                        break;
                                    case 8:
                                        matrix.setRotate(270.0f);
                                        break;
                                }
                                // With an identity matrix and an unchanged size, Android's bitmap
                                // factory can return its input object, which is why the bitmaps
                                // are de-duplicated before recycling.
                                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                                // A fresh opaque ARGB_8888 canvas target, so the JPEG never sees
                                // an alpha channel.
                                Bitmap flattenedBitmap = Bitmap.createBitmap(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                // Draw on a white background so transparency becomes white in the JPEG.
                                Canvas canvas = new Canvas(flattenedBitmap);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(rotatedBitmap, 0.0f, 0.0f, null);
                                ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                                // Quality 82 first; output over 204800 bytes is re-encoded once at
                                // 65, and if that is still too large the size check below throws
                                // compressed_size.
                                flattenedBitmap.compress(compressFormat, 82, jpegStream);
                                if (jpegStream.size() > 204800) {
                                    jpegStream.reset();
                                    flattenedBitmap.compress(compressFormat, 65, jpegStream);
                                }
                                outputBytes = jpegStream.toByteArray();
                                // The LinkedHashSet drops repeated references so no bitmap is
                                // recycled twice.
                                Iterator it = CollectionUtils.toList(new LinkedHashSet(ArrayUtils.listOf(new Bitmap[]{decodedBitmap, scaledBitmap, rotatedBitmap, flattenedBitmap}))).iterator();
                                while (it.hasNext()) {
                                    ((Bitmap) it.next()).recycle();
                                }
                            }
                            if (outputBytes == null || outputBytes.length > 204800) {
                                throw new IllegalArgumentException("compressed_size");
                            }
                            bridgeResult.success(MapFactory.mapOf(new KeyValuePair("bytes", outputBytes), new KeyValuePair("mime", "image/jpeg")));
                            return;
                        } catch (Exception e) {
                            bridgeResult.error("image", "عکس قابل دریافت نیست؛ تصویر دیگری با حجم کمتر از ۱۵ مگابایت انتخاب کن.", null);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            // Take-and-clear under the slot lock, so only one result reaches the waiting caller.
            CallbackSlot playbackSlot = pendingPlayback;
            PendingResult playbackResult;
            synchronized (playbackSlot) {
                playbackResult = playbackSlot.pending;
                playbackSlot.pending = null;
            }
            if (playbackResult != null) {
                // With a null intent every field gets its default: 0, 0, false, empty error and
                // empty checkpointToken. A missing string extra also becomes an empty string,
                // never null.
                Map resultMap = MapFactory.mapOf(new KeyValuePair("positionMs", intent != null ? Long.valueOf(intent.getLongExtra("positionMs", 0L)) : 0L), new KeyValuePair("durationMs", intent != null ? Long.valueOf(intent.getLongExtra("durationMs", 0L)) : 0L), new KeyValuePair("completed", intent != null ? Boolean.valueOf(intent.getBooleanExtra("completed", false)) : false), new KeyValuePair("error", (intent == null || (errorText = intent.getStringExtra("error")) == null) ? "" : errorText), new KeyValuePair("checkpointToken", (intent == null || (checkpointToken = intent.getStringExtra("checkpointToken")) == null) ? "" : checkpointToken));
                playbackResult.success(resultMap);
                return;
            }
            return;
        }
        // Same take-and-clear pattern as playback, on the payment slot.
        CallbackSlot paymentSlot = pendingPayment;
        PendingResult paymentResult;
        synchronized (paymentSlot) {
            paymentResult = paymentSlot.pending;
            paymentSlot.pending = null;
        }
        if (paymentResult != null) {
            KeyValuePair[] keyValuePairs = new KeyValuePair[3];
            String outcome = intent != null ? intent.getStringExtra("outcome") : null;
            if (outcome == null) {
                outcome = "";
            }
            // A missing or empty outcome is reported as closed, so the caller always gets a
            // non-empty value.
            keyValuePairs[0] = new KeyValuePair("outcome", outcome.length() == 0 ? "closed" : outcome);
            Long orderId;
            // hasExtra keeps a missing orderId as null rather than 0, so the caller can tell it
            // was not sent.
            if (intent != null && intent.hasExtra("orderId")) {
                orderId = Long.valueOf(intent.getLongExtra("orderId", 0L));
            } else {
                orderId = null;
            }
            keyValuePairs[1] = new KeyValuePair("orderId", orderId);
            Boolean paidHint;
            if (intent != null) {
                paidHint = Boolean.valueOf(intent.getBooleanExtra("paidHint", false));
            } else {
                paidHint = false;
            }
            keyValuePairs[2] = new KeyValuePair("paidHint", paidHint);
            paymentResult.success(MapFactory.mapOf(keyValuePairs));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Notification channels exist only from API 26, so older devices skip creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.prepare();
            NotificationChannel notificationChannel = NotificationChannelHelper.createChannel();
            NotificationChannelHelper.configure(notificationChannel);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
        ComponentName componentName = new ComponentName(this, PlaybackService.class);
        ServiceSession serviceSession = new ServiceSession(this, componentName);
        Bundle bundleEmpty = Bundle.EMPTY;
        ListenerRegistry listenerRegistry = new ListenerRegistry();
        Looper looper = ThreadUtils.currentOrMainLooper();
        ControllerHolder controllerHolder = new ControllerHolder(looper);
        ListenerWrapper listenerWrapper;
        // The listener wrapper is built only when the session reports support; otherwise the
        // controller gets null.
        if (serviceSession.availability.isSupported()) {
            listenerWrapper = new ListenerWrapper(9, new BufferSettingsWrapper(new BufferSettings(this)));
        } else {
            listenerWrapper = null;
        }
        MediaController mediaController = new MediaController(this, serviceSession, bundleEmpty, listenerRegistry, looper, controllerHolder, listenerWrapper);
        // Controller setup is posted to the chosen looper, or run directly when the caller is
        // already on it.
        ThreadUtils.postOrRun(new Handler(looper), new ControllerInitTask(controllerHolder, mediaController, 0));
        // The field is set before the listener is added, so the listener and later readers find
        // the same future.
        this.controllerHolder = controllerHolder;
        controllerHolder.addListener(new ActivityTask(this, 1), new ExceptionCallback(this, 1));
    }

    @Override
    public final void onDestroy() {
        // The pending callback is removed and the network callback unregistered before the
        // executors stop.
        this.mainHandler.removeCallbacks(this.activityCallback);
        unregisterNetworkCallback();
        this.serialExecutor.shutdownNow();
        this.singleExecutor.shutdownNow();
        this.pairExecutor.shutdownNow();
        this.tripleExecutor.shutdownNow();
        EngineRegistry engineRegistry = this.webEngine;
        if (engineRegistry != null) {
            engineRegistry.active = false;
            // Fail every call still waiting on the web engine.
            for (PendingResult pendingResult : engineRegistry.pendingResults.values()) {
                pendingResult.error("engine_closed", "موتور تست بسته شد.", null);
            }
            engineRegistry.pendingResults.clear();
            WebView webView = (WebView) engineRegistry.webView;
            if (webView != null) {
                // The JavaScript interface is removed and loading stopped before destroy, and the
                // reference is dropped below.
                webView.removeJavascriptInterface("PendargahBridge");
                webView.stopLoading();
                webView.destroy();
            }
            engineRegistry.webView = null;
        }
        ControllerHolder controllerHolder = this.controllerHolder;
        if (controllerHolder != null) {
            MediaController.releaseFuture(controllerHolder);
        }
        // The base class is torn down last, after all of this activity's resources are released.
        super.onDestroy();
    }

    /**
     * Each call posts a new task, and posts are not merged, so three calls run the task three
     * times.
     */
    public final void postToMain() {
        ActivityTask activityTask = new ActivityTask(this, 0);
        this.mainHandler.post(activityTask);
    }

    public final void unregisterNetworkCallback() {
        NetworkCallback networkCallback = this.networkCallback;
        if (networkCallback == null) {
            return;
        }
        this.networkCallback = null;
        Object systemService = getSystemService("connectivity");
        // Dereferences the service so a null lookup fails here with NullPointerException instead
        // of at the cast.
        systemService.getClass();
        ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Throwable th) {
            // The callback may already be unregistered.
        }
    }
}
