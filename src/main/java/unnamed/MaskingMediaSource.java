package unnamed;

import android.util.Pair;

public final class MaskingMediaSource extends WrappingMediaSource {
    /**
     * Scratch period reused by resolvePendingPosition and onSourceTimelineChanged for lookups. Its
     * contents are only valid right after the call that filled it.
     */
    public final TimelinePeriod period;
    /**
     * Scratch window reused in onSourceTimelineChanged for reading window 0.
     */
    public final TimelineWindow window;
    /**
     * True only with lazy preparation and a single-window child. In that case
     * prepareSourceInternal skips preparing the child, and the first createPeriod prepares it
     * instead.
     */
    public final boolean timelineSet;
    /**
     * The period created before the first timeline arrived. releasePeriod clears it when that
     * period is released.
     */
    public MaskingMediaPeriod pendingPeriod;
    public MaskingTimeline maskingTimeline;
    /**
     * Set once prepareChildSource has been called, so it is called at most once until
     * releaseSourceInternal resets it.
     */
    public boolean prepareRequested;
    /**
     * True after the first onSourceTimelineChanged. It decides whether createPeriod builds the
     * child period at once or parks it.
     */
    public boolean isPrepared;
    /**
     * True when maskingTimeline wraps a timeline that came from the child. Its replaced uids are
     * then kept rather than derived again.
     */
    public boolean hasRealTimeline;

    public MaskingMediaSource(MediaSource source, boolean useLazyPreparation) {
        super(source);
        this.timelineSet = useLazyPreparation && source.isSingleWindow();
        this.window = new TimelineWindow();
        this.period = new TimelinePeriod();
        // An initial timeline from the child is masked with no replaced uids, so period uids pass
        // through unchanged.
        Timeline initialTimeline = source.getInitialTimeline();
        if (initialTimeline != null) {
            this.maskingTimeline = new MaskingTimeline(initialTimeline, null, null);
            this.hasRealTimeline = true;
        } else {
            MediaItem mediaItem = source.getMediaItem();
            // Without one, a single-window placeholder is masked. Its only period answers to the
            // masking external uid until the real uid is known.
            this.maskingTimeline =
                    new MaskingTimeline(
                            new PlaceholderTimeline(mediaItem), TimelineWindow.SINGLE_WINDOW_UID,
                            MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID);
        }

    }

    @Override
    public final void prepareSourceInternal() {
        // With timelineSet, the child is prepared later, from createPeriod.
        if (!this.timelineSet) {
            this.prepareRequested = true;
            this.prepareChildSource();
        }
    }

    @Override
    public final MaskingMediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        MaskingMediaPeriod maskingPeriod = new MaskingMediaPeriod(id, allocator, startPositionUs);
        // Each masking period is new here, so it must not already have a source attached.
        Assertions.checkState(maskingPeriod.mediaSource == null);
        maskingPeriod.mediaSource = this.mediaSource;
        if (this.isPrepared) {
            Object periodUid = id.periodUid;
            // Example: if the first real period has uid P and the id carries the masking external
            // uid, the child period is created for P. Any other uid is used as given.
            Object resolvedUid =
                    this.maskingTimeline.replacedPeriodUid != null
                            && periodUid.equals(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID)
                            ? this.maskingTimeline.replacedPeriodUid : periodUid;
            maskingPeriod.createPeriod(id.copyWithPeriodUid(resolvedUid));
        } else {
            // Before the first timeline only one pending period is kept. A later call overwrites
            // it.
            this.pendingPeriod = maskingPeriod;
            if (!this.prepareRequested) {
                this.prepareRequested = true;
                this.prepareChildSource();
            }
        }

        return maskingPeriod;
    }

    /**
     * Requires a non-null pendingPeriod. Returns false when its uid is not in the current masking
     * timeline; in that case no override is stored.
     */
    public final boolean resolvePendingPosition(long positionUs) {
        MaskingMediaPeriod maskingPeriod = this.pendingPeriod;
        int periodIndex = this.maskingTimeline.getIndexOfPeriod(maskingPeriod.id.periodUid);
        if (periodIndex == -1) {
            return false;
        } else {
            this.maskingTimeline.getPeriod(periodIndex, this.period, false);
            long periodDurationUs = this.period.durationUs;
            // Clamps the position into the period. Example: a duration of 10000000 and a position
            // of 12000000 give 9999999. A duration of 0 gives 0. An unknown duration leaves the
            // position unchanged.
            if (periodDurationUs != Player.TIME_UNSET && positionUs >= periodDurationUs) {
                positionUs = Math.max(0L, periodDurationUs - 1L);
            }

            maskingPeriod.preparePositionOverrideUs = positionUs;
            return true;
        }
    }

    @Override
    public final boolean isSourceCompatible(MediaItem mediaItem) {
        return this.mediaSource.isSourceCompatible(mediaItem);
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        MaskingMediaPeriod newPeriod = (MaskingMediaPeriod) mediaPeriod;
        // The child period exists only once createPeriod has run on the masking period. Until then
        // there is nothing to release in the child.
        if (newPeriod.mediaPeriod != null) {
            MediaSource source = newPeriod.mediaSource;
            source.releasePeriod(newPeriod.mediaPeriod);
        }

        if (mediaPeriod == this.pendingPeriod) {
            this.pendingPeriod = null;
        }

    }

    @Override
    public final void releaseSourceInternal() {
        // Clearing both flags means the next preparation calls prepareChildSource again and parks
        // periods until a new timeline arrives.
        this.prepareRequested = false;
        this.isPrepared = false;
        super.releaseSourceInternal();
    }

    @Override
    public final void updateMediaItem(MediaItem mediaItem) {
        MaskingTimeline updatedTimeline;
        // With a real timeline, the replaced uids are carried over so existing period ids still
        // resolve. Otherwise a new placeholder is built for the new item.
        if (this.hasRealTimeline) {
            Timeline currentTimeline = this.maskingTimeline.timeline;
            // Avoids nesting one media item override inside another.
            MediaItemOverrideTimeline overrideTimeline = currentTimeline instanceof MediaItemOverrideTimeline
                    ? new MediaItemOverrideTimeline(((MediaItemOverrideTimeline) currentTimeline).timeline, mediaItem)
                    : new MediaItemOverrideTimeline(currentTimeline, mediaItem);
            updatedTimeline = new MaskingTimeline(overrideTimeline, this.maskingTimeline.replacedWindowUid,
                    this.maskingTimeline.replacedPeriodUid);
        } else {
            updatedTimeline = new MaskingTimeline(new PlaceholderTimeline(mediaItem), TimelineWindow.SINGLE_WINDOW_UID,
                    MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID);
        }

        this.maskingTimeline = updatedTimeline;
        this.mediaSource.updateMediaItem(mediaItem);
    }

    @Override
    public final MediaPeriodId maskPeriodId(MediaPeriodId mediaPeriodId) {
        Object periodUid = mediaPeriodId.periodUid;
        Object replacedUid = this.maskingTimeline.replacedPeriodUid;
        // This is the reverse of the mapping in createPeriod: the real uid P is reported outward
        // as the masking external uid, and other uids are unchanged.
        Object maskedUid = replacedUid != null && replacedUid.equals(periodUid)
                ? MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID : periodUid;
        return mediaPeriodId.copyWithPeriodUid(maskedUid);
    }

    @Override
    public final void onSourceTimelineChanged(Timeline timeline) {
        MediaPeriodId newPeriodId;
        MaskingTimeline newTimeline;
        // After the first timeline, the new one replaces the old with the same replaced uids. The
        // pending position is clamped again against the new periods.
        if (this.isPrepared) {
            newTimeline = new MaskingTimeline(timeline, this.maskingTimeline.replacedWindowUid,
                    this.maskingTimeline.replacedPeriodUid);
            this.maskingTimeline = newTimeline;
            if (this.pendingPeriod != null) {
                this.resolvePendingPosition(this.pendingPeriod.preparePositionOverrideUs);
            }

            newPeriodId = null;
        } else if (timeline.isEmpty()) {
            if (this.hasRealTimeline) {
                newTimeline = new MaskingTimeline(timeline, this.maskingTimeline.replacedWindowUid,
                        this.maskingTimeline.replacedPeriodUid);
            } else {
                newTimeline = new MaskingTimeline(timeline, TimelineWindow.SINGLE_WINDOW_UID,
                        MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID);
            }

            this.maskingTimeline = newTimeline;
            newPeriodId = null;
        } else {
            // On the first non-empty timeline, the start position in window 0 decides which real
            // period the pending period maps to.
            TimelineWindow window = this.window;
            timeline.getWindow(0, window);
            long defaultPositionUs = window.defaultPositionUs;
            Object windowUid = window.uid;
            long windowStartPositionUs;
            if (this.pendingPeriod != null) {
                long preparePositionUs = this.pendingPeriod.preparePositionUs;
                MaskingTimeline currentTimeline = this.maskingTimeline;
                MediaPeriodId pendingId = this.pendingPeriod.id;
                Object pendingUid = pendingId.periodUid;
                TimelinePeriod period = this.period;
                currentTimeline.getPeriodByUid(pendingUid, period);
                // Example: a pending position of 2000000 us in a period that starts 500000 us into
                // its window gives a window position of 2500000 us.
                windowStartPositionUs = period.positionInWindowUs + preparePositionUs;
                // Compares against the old masking timeline's default position. The new default
                // and window uid were saved before this call overwrites the scratch window.
                this.maskingTimeline.getWindow(0, window, 0L);
                // Keeps the new default position unless the pending period asked for another one.
                if (windowStartPositionUs == window.defaultPositionUs) {
                    windowStartPositionUs = defaultPositionUs;
                }
            } else {
                windowStartPositionUs = defaultPositionUs;
            }

            TimelinePeriod period = this.period;
            // Turns the window position into a period uid and a position within that period in the
            // new timeline.
            Pair periodPosition = timeline.getPeriodPositionUs(this.window, period, 0, windowStartPositionUs);
            Object newPeriodUid = periodPosition.first;
            long periodPositionUs = ((Long) periodPosition.second).longValue();
            if (this.hasRealTimeline) {
                newTimeline = new MaskingTimeline(timeline, this.maskingTimeline.replacedWindowUid,
                        this.maskingTimeline.replacedPeriodUid);
            } else {
                // On the first real timeline, its first window uid and the resolved period uid
                // become the replaced uids that the placeholder uids map to.
                newTimeline = new MaskingTimeline(timeline, windowUid, newPeriodUid);
            }

            this.maskingTimeline = newTimeline;
            MaskingMediaPeriod maskingPeriod = this.pendingPeriod;
            // The child period is created only if the pending uid exists in the new masking
            // timeline. resolvePendingPosition has then stored the clamped position override.
            if (maskingPeriod != null && this.resolvePendingPosition(periodPositionUs)) {
                MediaPeriodId pendingId = maskingPeriod.id;
                Object pendingUid = pendingId.periodUid;
                Object resolvedUid = this.maskingTimeline.replacedPeriodUid != null
                        && pendingUid.equals(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID)
                        ? this.maskingTimeline.replacedPeriodUid : pendingUid;

                newPeriodId = pendingId.copyWithPeriodUid(resolvedUid);
            } else {
                newPeriodId = null;
            }
        }

        // From here on, onSourceTimelineChanged takes the isPrepared branch and keeps the replaced
        // uids.
        this.hasRealTimeline = true;
        this.isPrepared = true;
        // The new timeline is published before the pending child period is created.
        this.refreshSourceInfo(this.maskingTimeline);
        if (newPeriodId != null) {
            MaskingMediaPeriod maskingPeriod = this.pendingPeriod;
            maskingPeriod.createPeriod(newPeriodId);
        }

    }
}
