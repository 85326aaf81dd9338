/*
 * Simulates playback without decoding, so no sound or picture is produced. Unlike ExoPlayer, it
 * never reports buffering, it reads each item's duration synchronously, and it ignores audio focus
 * and repeat mode.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Media3's ExoPlayer. It renders nothing: it keeps the queue, the current index, the
 * speed, the play state and a position that moves with SystemClock while playing. Each item's
 * duration (and a video's size) is read with MediaMetadataRetriever from its URI; what that cannot
 * tell stays unset. At the end of a known duration it moves to the next item, or ends after the
 * last. Listeners hear of each change on the player's thread.
 */
public final class Player implements PlayerState {
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    /** Stand-in for Media3's Player.Listener; every method has an empty default. */
    public interface Listener {
        default void onMediaItemTransition(MediaItem item) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlaybackStateChanged(int state) {
        }

        default void onVideoSizeChanged(int width, int height) {
        }

        /** Called once after every change, after the specific callbacks. */
        default void onEvents(Player player) {
        }
    }

    /** Pauses the player when audio is about to become noisy (headphones pulled out). */
    public final class BecomingNoisyHandler extends BroadcastReceiver {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            if (enabled != this.enabled) {
                this.enabled = enabled;
                if (enabled) {
                    context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                } else {
                    context.unregisterReceiver(this);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            setPlayWhenReady(false);
        }
    }

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final BecomingNoisyHandler becomingNoisyHandler = new BecomingNoisyHandler();
    public final Context context;
    public boolean released;
    public Object audioAttributes;
    public int repeatMode;
    public TextureView videoView;
    private Handler handler;
    private final List<MediaItem> items = new ArrayList<>();
    private int index;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float speed = 1.0f;
    private long positionMs;
    private long positionSetAt;
    private long durationMs = TIME_UNSET;
    private final Runnable endOfItem = this::reachEnd;

    public Player(Context context) {
        this.context = context;
    }

    /**
     * handleAudioFocus is ignored and no audio focus is requested, unlike ExoPlayer, which
     * requests focus and follows it when this flag is true.
     */
    public void setAudioAttributes(Object audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
    }

    /** Binds the player to the calling thread, where its listeners are called. */
    public void initialize() {
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * The mode is only stored: reachEnd and seekToNext never consult it and no listener hears of
     * it, where ExoPlayer repeats by it and calls onRepeatModeChanged.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVideoTextureView(TextureView view) {
        this.videoView = view;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public int currentIndex() {
        return index;
    }

    @Override
    public MediaItem currentItem() {
        return index < items.size() ? items.get(index) : null;
    }

    @Override
    public long currentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - positionSetAt) * speed);
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(() -> this.playWhenReady = playWhenReady);
    }

    public void setPlaybackSpeed(float speed) {
        change(() -> this.speed = speed);
    }

    public void setMediaItem(MediaItem item) {
        setMediaItems(List.of(item), 0, 0L);
    }

    public void setMediaItems(List<MediaItem> newItems, int startIndex, long startPositionMs) {
        change(() -> {
            items.clear();
            items.addAll(newItems);
            moveTo(startIndex, startPositionMs);
        });
    }

    /**
     * Goes straight to READY, or to ENDED on an empty queue, with no BUFFERING state in between,
     * which ExoPlayer passes through while it loads.
     */
    public void prepare() {
        change(() -> {
            playbackState = items.isEmpty() ? STATE_ENDED : STATE_READY;
            readMetadata();
        });
    }

    public void seekTo(long positionMs) {
        change(() -> {
            this.positionMs = Math.max(0L, positionMs);
            if (playbackState == STATE_ENDED && !items.isEmpty()) {
                playbackState = STATE_READY;
            }
        });
    }

    public void seekToNext() {
        if (index + 1 < items.size()) {
            change(() -> moveTo(index + 1, 0L));
        }
    }

    /** The previous item, or the start of the first one. */
    public void seekToPrevious() {
        // Always steps back one item, where ExoPlayer seeks to the start of the current item once
        // playback is past its max seek-to-previous position.
        change(() -> moveTo(Math.max(0, index - 1), 0L));
    }

    @Override
    public void stop() {
        change(() -> playbackState = STATE_IDLE);
    }

    @Override
    public void clear() {
        change(() -> {
            items.clear();
            moveTo(0, 0L);
            if (playbackState != STATE_IDLE) {
                playbackState = STATE_ENDED;
            }
        });
    }

    @Override
    public void release() {
        if (!released) {
            becomingNoisyHandler.setEnabled(false);
            handler.removeCallbacks(endOfItem);
            listeners.clear();
            released = true;
        }
    }

    private void moveTo(int newIndex, long newPositionMs) {
        index = newIndex;
        positionMs = newPositionMs;
        if (playbackState != STATE_IDLE) {
            playbackState = items.isEmpty() ? STATE_ENDED : STATE_READY;
        }
        readMetadata();
    }

    private void reachEnd() {
        if (index + 1 < items.size()) {
            change(() -> moveTo(index + 1, 0L));
        } else {
            change(() -> {
                positionMs = durationMs;
                playbackState = STATE_ENDED;
            });
        }
    }

    /** Reads the current item's duration and video size; unknown values stay unset. */
    private void readMetadata() {
        // The retriever runs on the calling thread, so a slow or remote URI blocks it, where
        // ExoPlayer loads media on a background thread.
        durationMs = TIME_UNSET;
        MediaItem item = currentItem();
        if (playbackState == STATE_IDLE || item == null || item.requestConfig == null) {
            return;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(item.requestConfig.uri.toString(), new HashMap<>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration != null ? Long.parseLong(duration) : TIME_UNSET;
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                for (Listener listener : listeners) {
                    listener.onVideoSizeChanged(Integer.parseInt(width), Integer.parseInt(height));
                }
            }
        } catch (Exception e) {
            // A source that cannot be read leaves the duration unknown.
        }
    }

    /** Applies one change, then tells the listeners what it changed and reschedules the end. */
    private void change(Runnable update) {
        MediaItem itemBefore = currentItem();
        boolean playingBefore = isPlaying();
        int stateBefore = playbackState;
        positionMs = currentPosition();
        update.run();
        positionSetAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(endOfItem);
        if (isPlaying() && durationMs > 0) {
            handler.postDelayed(endOfItem, (long) Math.max(0L, (durationMs - positionMs) / speed));
        }
        MediaItem item = currentItem();
        for (Listener listener : listeners) {
            if (item != itemBefore) {
                listener.onMediaItemTransition(item);
            }
            if (isPlaying() != playingBefore) {
                listener.onIsPlayingChanged(isPlaying());
            }
            if (playbackState != stateBefore) {
                listener.onPlaybackStateChanged(playbackState);
            }
            listener.onEvents(this);
        }
    }
}
