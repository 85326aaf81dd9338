package unnamed;

import android.content.Context;

/** Stand-in for Media3's ExoPlayer.Builder. */
public final class PlayerBuilder {
    public final Context context;
    public SessionBuilder mediaSourceFactory;

    public PlayerBuilder(Context context) {
        this.context = context;
    }

    public void configure(SessionBuilder mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
    }

    /**
     * The built player never receives mediaSourceFactory.
     */
    public Player build() {
        return new Player(context);
    }
}
