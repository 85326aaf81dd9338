/*
 * Connects in-process, not over a binder: connect takes the player straight from the running
 * service's session, and each call goes to that player directly. Unlike Media3, the constructor
 * ignores the connection hints, listener and bitmap loader.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.media3.session.MediaSessionService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Media3's MediaController. It connects to the session of the running service that
 * its token names (waiting for that service if needed), completes its holder, and then drives the
 * session's player; its listeners are added to that player.
 */
public final class MediaController {
    public final Context context;
    public final ServiceSession token;
    public final Looper looper;
    public final ControllerHolder holder;
    private final List<Player.Listener> listeners = new ArrayList<>();
    private Player player;

    public MediaController(Context context, ServiceSession token, Bundle connectionHints, ListenerRegistry listener,
                           Looper looper, ControllerHolder holder, ListenerWrapper bitmapLoader) {
        this.context = context;
        this.token = token;
        this.looper = looper;
        this.holder = holder;
    }

    public static void releaseFuture(ControllerFuture future) {
        if (!future.isDone()) {
            future.cancel();
            return;
        }
        try {
            Object controller = future.get();
            if (controller != null) {
                ((MediaController) controller).release();
            }
        } catch (Exception e) {
            // A cancelled or failed future has no controller to release.
        }
    }

    public void connect() {
        MediaSessionService service = MediaSessionService.running(token.componentName);
        MediaSessionHolder session = service != null
                ? service.onGetSession(new ControllerInfo(context.getPackageName())) : null;
        if (session == null) {
            MediaSessionService.whenCreated(this::connect);
            return;
        }
        player = session.currentState();
        holder.set(this);
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
        player.listeners.add(listener);
    }

    /**
     * Only detaches this controller's listeners and keeps the player, where Media3 also
     * disconnects from the session.
     */
    public void release() {
        if (player != null) {
            player.listeners.removeAll(listeners);
            listeners.clear();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public MediaItem getCurrentMediaItem() {
        return player.currentItem();
    }

    public int getCurrentMediaItemIndex() {
        return player.currentIndex();
    }

    public long getCurrentPosition() {
        return player.currentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekToPrevious() {
        player.seekToPrevious();
    }

    public void seekToNext() {
        player.seekToNext();
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void prepare() {
        player.prepare();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    public void setMediaItems(List<MediaItem> items, int startIndex, long startPositionMs) {
        player.setMediaItems(items, startIndex, startPositionMs);
    }

    public void stop() {
        player.stop();
    }

    public void clearMediaItems() {
        player.clear();
    }
}
