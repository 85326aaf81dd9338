package unnamed;

import com.obrario.pendargah.PlaybackService;

/** Caches each item as it becomes the service player's current one. */
public final class PlayerListenerAdapter implements Player.Listener {
    public final PlaybackService service;
    public final Player player;

    public PlayerListenerAdapter(PlaybackService service, Player player) {
        this.service = service;
        this.player = player;
    }

    @Override
    public final void onMediaItemTransition(MediaItem item) {
        PlaybackService.startCaching(service, player);
    }
}
