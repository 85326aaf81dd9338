package unnamed;

/** Stand-in for Media3's media-item-overriding timeline: a timeline whose windows report another media item. */
public final class MediaItemOverrideTimeline extends ForwardingTimeline {
    private final MediaItem mediaItem;

    public MediaItemOverrideTimeline(Timeline timeline, MediaItem mediaItem) {
        super(timeline);
        this.mediaItem = mediaItem;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        window.mediaItem = mediaItem;
        return window;
    }
}
