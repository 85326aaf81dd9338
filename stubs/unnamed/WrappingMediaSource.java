package unnamed;

/** Stand-in for Media3's WrappingMediaSource: a source that forwards to one child source. */
public abstract class WrappingMediaSource extends MediaSource {
    /** The child source. */
    public final MediaSource k;

    protected WrappingMediaSource(MediaSource mediaSource) {
        this.k = mediaSource;
    }

    @Override
    public MediaItem h() {
        return k.h();
    }

    @Override
    protected void prepareSourceInternal() {
        A();
    }

    /** Prepares the child; its timelines arrive in onSourceTimelineChanged. */
    protected final void A() {
        k.prepareSource((source, timeline) -> onSourceTimelineChanged(timeline));
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return k.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public boolean isSourceCompatible(MediaItem mediaItem) {
        return k.isSourceCompatible(mediaItem);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        k.releasePeriod(mediaPeriod);
    }

    @Override
    protected void releaseSourceInternal() {
        k.releaseSource();
    }

    @Override
    public void updateMediaItem(MediaItem mediaItem) {
        k.updateMediaItem(mediaItem);
    }

    /** Maps a period id of the child to the id this source uses. */
    public MediaPeriodId maskPeriodId(MediaPeriodId mediaPeriodId) {
        return mediaPeriodId;
    }

    /** Called with each timeline of the child; by default it is published unchanged. */
    public void onSourceTimelineChanged(Timeline timeline) {
        m(timeline);
    }
}
