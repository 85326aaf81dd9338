package unnamed;

/** Stand-in for Media3's PlaceholderTimeline: one window and one period of unknown duration for a media item. */
public final class PlaceholderTimeline extends SinglePeriodTimeline {
    public PlaceholderTimeline(MediaItem mediaItem) {
        super(TimelineWindow.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID, Player.TIME_UNSET,
                mediaItem);
    }
}
