package unnamed;

/** Stand-in for Media3's WrappingMediaSource: a source that forwards to one child source. */
public abstract class WrappingMediaSource extends MediaSource {
    /** The child source. */
    public final MediaSource mediaSource;

    protected WrappingMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaSource.getMediaItem();
    }

    @Override
    protected void prepareSourceInternal() {
        prepareChildSource();
    }

    /** Prepares the child; its timelines arrive in onSourceTimelineChanged. */
    protected final void prepareChildSource() {
        mediaSource.prepareSource((source, timeline) -> onSourceTimelineChanged(timeline));
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return mediaSource.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public boolean isSourceCompatible(MediaItem mediaItem) {
        return mediaSource.isSourceCompatible(mediaItem);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        mediaSource.releasePeriod(mediaPeriod);
    }

    @Override
    protected void releaseSourceInternal() {
        mediaSource.releaseSource();
    }

    @Override
    public void updateMediaItem(MediaItem mediaItem) {
        mediaSource.updateMediaItem(mediaItem);
    }

    /** Maps a period id of the child to the id this source uses. */
    public MediaPeriodId maskPeriodId(MediaPeriodId mediaPeriodId) {
        return mediaPeriodId;
    }

    /** Called with each timeline of the child; by default it is published unchanged. */
    public void onSourceTimelineChanged(Timeline timeline) {
        refreshSourceInfo(timeline);
    }
}
