/*
 * Unit tests for library pieces used by the app. A masking media source defers a period until its
 * child publishes a real timeline. An awaitable deferred either returns at once or suspends and
 * later resumes a callback. A binder stub for media controller callbacks unpacks parcels by
 * transaction code. A semantic version type sorts and prints itself. Each test builds its pieces
 * directly, with no host or server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Interface token every callback parcel must carry; transactions with any other token are
     * refused.
     */
    private static final String DESCRIPTOR = "android.support.v4.media.session.IMediaControllerCallback";
    private final List<String> events = new ArrayList<>();
    // A field, so the stub's weak reference keeps the handler for the whole test.
    private final MediaControllerCallbackHandler handler = (what, payload) -> events.add(what + "=" + payload);

    /** Has no timeline until a test publishes one with refreshSourceInfo; records each period it creates as uid@position. */
    private static final class ChildSource extends MediaSource {
        /**
         * Entries in the form uid@startPositionUs, in creation order.
         */
        final List<String> created = new ArrayList<>();

        @Override
        public MediaItem getMediaItem() {
            return MediaItem.fromUri("https://example.com/a.mp4");
        }

        @Override
        public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
            // Records the period uid and start position requested of the child for the assertions.
            created.add(id.periodUid + "@" + startPositionUs);
            return new MediaPeriod() { };
        }
    }

    @Test
    public void maskingSourceKeepsPendingPeriodUntilRealTimelineThenResolvesIt() {
        ChildSource child = new ChildSource();
        MaskingMediaSource source = new MaskingMediaSource(child, false);
        // Prepared with a listener that ignores timeline updates; the test reads state from the
        // source directly.
        source.prepareSource((s, timeline) -> { });
        MediaPeriodId placeholderId = new MediaPeriodId(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID);
        source.createPeriod(placeholderId, null, 0L);
        // The second request at 50 s replaces the first and is the one kept as the pending period.
        MaskingMediaPeriod pending = source.createPeriod(placeholderId, null, 50_000_000L);

        assertTrue(source.maskingTimeline.timeline instanceof PlaceholderTimeline);
        // While only a placeholder timeline exists, the period duration is unknown.
        assertEquals(Player.TIME_UNSET, source.maskingTimeline.getPeriod(0, new TimelinePeriod(), true).durationUs);
        assertSame(pending, source.pendingPeriod);
        assertTrue(child.created.isEmpty());

        child.refreshSourceInfo(new SinglePeriodTimeline("window", "real", 10_000_000L, child.getMediaItem()));

        // The pending 50 s start lies past the 10 s duration (in microseconds), so it is clamped
        // to 9999999, one microsecond before the end.
        assertEquals(List.of("real@9999999"), child.created);
        assertNotNull(pending.mediaPeriod);
        TimelinePeriod published = source.getTimeline().getPeriod(0, new TimelinePeriod(), true);
        // The published timeline keeps the placeholder uid but takes the real duration.
        assertSame(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID, published.uid);
        assertEquals(10_000_000L, published.durationUs);
        // Ids carrying the child's real uid are mapped back to the placeholder uid; any other uid
        // passes through unchanged.
        assertSame(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID, source.maskPeriodId(new MediaPeriodId("real")).periodUid);
        assertEquals("other", source.maskPeriodId(new MediaPeriodId("other")).periodUid);
        // Once the real timeline is known, a new period goes straight to the child at its
        // requested start.
        source.createPeriod(placeholderId, null, 0L);
        assertEquals("real@0", child.created.get(1));
    }

    @Test
    public void awaitReturnsValueOfCompletedDeferred() {
        AwaitableDeferred deferred = new AwaitableDeferred(true);
        deferred.complete("done");
        // The continuation calls fail, so the test also shows a completed deferred returns its
        // value without resuming.
        assertEquals("done", deferred.await((value, error) -> fail()));
    }

    @Test
    public void awaitThrowsCauseOfFailedDeferred() {
        AwaitableDeferred deferred = new AwaitableDeferred(true);
        IllegalStateException cause = new IllegalStateException("boom");
        deferred.completeExceptionally(cause);
        // The exact cause object is rethrown, not wrapped.
        assertSame(cause, assertThrows(IllegalStateException.class, () -> deferred.await((value, error) -> fail())));
    }

    @Test
    public void awaitSuspendsThenResumesWithValueOrCause() {
        List<Object> resumed = new ArrayList<>();
        AwaitableDeferred lazy = new AwaitableDeferred(false);
        AwaitableDeferred failing = new AwaitableDeferred(true);
        // An incomplete deferred returns the SUSPENDED marker and resumes the callback later: with
        // the value on success or the error on failure.
        assertSame(CancellableContinuationImpl.SUSPENDED, lazy.await((value, error) -> resumed.add(value)));
        assertSame(CancellableContinuationImpl.SUSPENDED, failing.await((value, error) -> resumed.add(error)));
        assertTrue(resumed.isEmpty());
        lazy.complete(42);
        IllegalStateException cause = new IllegalStateException("late");
        failing.completeExceptionally(cause);
        // Each callback runs when its deferred completes, in the order the completions happen.
        assertEquals(List.of(42, cause), resumed);
    }

    /**
     * Writes the interface token followed by the given ints; the caller must rewind before the
     * stub reads it.
     */
    private static Parcel data(String descriptor, int... ints) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        for (int value : ints) {
            parcel.writeInt(value);
        }
        return parcel;
    }

    private static void transact(MediaControllerCallbackStub stub, int code, Parcel data) throws Exception {
        // Rewinds so the stub reads from the token. Each handled code must return true.
        data.setDataPosition(0);
        assertTrue(stub.onTransact(code, data, Parcel.obtain(), 0));
    }

    @Test
    public void stubDispatchesEachCodeToHandler() throws Exception {
        MediaControllerCallbackStub stub = new MediaControllerCallbackStub(handler);
        Parcel metadata = data(DESCRIPTOR, 1);
        new MediaMetadataParcel("Song", 5000L).writeToParcel(metadata, 0);
        // Code 3 carries a leading 1 before the metadata parcel and reaches the handler as event
        // 2.
        transact(stub, 3, metadata);
        transact(stub, 9, data(DESCRIPTOR, 1));
        // Code 11 turns the nonzero int 7 into true.
        transact(stub, 11, data(DESCRIPTOR, 7));
        transact(stub, 12, data(DESCRIPTOR, 2));
        // Code 13 carries no payload and reports null.
        transact(stub, 13, data(DESCRIPTOR));
        assertEquals(List.of("2=MediaMetadataParcel(Song, 5000 ms)", "9=1", "11=true", "12=2", "13=null"), events);
    }

    @Test
    public void stubAnswersDescriptorAndRefusesForeignInterface() throws Exception {
        MediaControllerCallbackStub stub = new MediaControllerCallbackStub(handler);
        Parcel reply = Parcel.obtain();
        // The interface transaction needs no token and writes the descriptor into the reply.
        assertTrue(stub.onTransact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
        Parcel foreign = data("some.other.IInterface", 2);
        foreign.setDataPosition(0);
        // A foreign token throws before anything reaches the handler, so no event is recorded.
        assertThrows(SecurityException.class, () -> stub.onTransact(12, foreign, Parcel.obtain(), 0));
        assertTrue(events.isEmpty());
    }

    @Test
    public void semanticVersionOrdersByMajorMinorPatchAndPrintsSuffix() {
        List<SemanticVersion> versions = new ArrayList<>(List.of(new SemanticVersion(2, 0, 0, ""),
                new SemanticVersion(1, 10, 0, ""), new SemanticVersion(1, 2, Integer.MAX_VALUE, ""),
                new SemanticVersion(1, 2, 3, "")));
        // Null uses the natural ordering. Parts compare as numbers, so 1.2.2147483647 sorts before
        // 1.10.0, and the maximum patch value compares without overflow.
        versions.sort(null);
        assertEquals("[1.2.3, 1.2.2147483647, 1.10.0, 2.0.0]", versions.toString());
        // A non-empty suffix is printed after a hyphen.
        assertEquals("1.2.3-rc1", new SemanticVersion(1, 2, 3, "rc1").toString());
    }
}
