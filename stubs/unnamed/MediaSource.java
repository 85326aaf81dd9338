package unnamed;

/** Stand-in for Media3's MediaSource: gives a media item and a timeline, and creates and releases periods. */
public abstract class MediaSource {
    /** Receives every timeline a prepared source publishes. */
    public interface Listener {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
    }

    private Listener listener;
    private Timeline timeline;

    /** isSingleWindow: true when the source will only ever have one window. */
    public boolean isSingleWindow() {
        return true;
    }

    /** The timeline known before preparation, or null. */
    public Timeline getInitialTimeline() {
        return null;
    }

    /** The media item this source plays. */
    public abstract MediaItem getMediaItem();

    public boolean isSourceCompatible(MediaItem mediaItem) {
        return false;
    }

    public void updateMediaItem(MediaItem mediaItem) {
    }

    public abstract MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    /** Starts preparation; a timeline published earlier is delivered to the listener at once. */
    public final void prepareSource(Listener listener) {
        this.listener = listener;
        if (timeline != null) {
            listener.onSourceInfoRefreshed(this, timeline);
        }
        prepareSourceInternal();
    }

    protected void prepareSourceInternal() {
    }

    public final void releaseSource() {
        listener = null;
        releaseSourceInternal();
    }

    protected void releaseSourceInternal() {
    }

    /** refreshSourceInfo: publishes a timeline to the listener, if the source is prepared. */
    protected final void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        if (listener != null) {
            listener.onSourceInfoRefreshed(this, timeline);
        }
    }

    /** The last timeline published with refreshSourceInfo, or null. */
    public final Timeline getTimeline() {
        return timeline;
    }
}
