/*
 * Tests the video player screen started through the player channel, using Robolectric to drive the
 * activity lifecycle and the main looper clock. open sends a video call, which parks a reply and
 * starts the activity for result with request code 9024. finish hands the activity's result back
 * through onActivityResult, which answers the parked reply. Progress checkpoints go to a
 * ProgressStore shared with the activity; tests read them back and check the pending and
 * acknowledge calls. Only URL is given a 60 s duration in setup, so URL2 has no known duration
 * unless a test adds one.
 */
package com.obrario.pendargah;

import static android.media.MediaMetadataRetriever.*;
import static com.obrario.pendargah.Host.args;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Player;
import unnamed.ProgressStore;
import unnamed.Reply;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    static final String P = "pendargah/player", URL = "https://cdn.test/1.mp4", URL2 = "https://cdn.test/2.mp4";
    Host host;
    Reply parked;
    ProgressStore store;
    ActivityController<VideoActivity> video;
    long startedAt;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.signIn(7, "k");
        // Reads the same checkpoint storage the activity writes, so tests can inspect saved
        // positions directly.
        store = new ProgressStore(host.main, 1);
        addMetadata(URL, METADATA_KEY_DURATION, "60000");
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Builds a video call whose identity is owner, course, chapter, lesson and URL; tests vary
     * single fields to change that identity.
     */
    Map video(String url, long owner, long lesson) {
        return args("url", url, "title", "Lesson", "ownerUserId", owner, "courseId", 5L, "chapterId", 0L, "lessonId", lesson);
    }

    /**
     * Keeps the pending reply in parked and checks that the activity was started for result with
     * request code 9024.
     */
    Intent started(Map video) {
        parked = host.send(P, "video", video);
        var next = shadowOf(host.main).getNextStartedActivityForResult();
        assertEquals(9024, next.requestCode);
        return next.intent;
    }

    Player open(Map args) {
        // startedAt is read right after create and before start, so it shows where playback was
        // positioned before any time passes.
        video = Robolectric.buildActivity(VideoActivity.class, started(args)).create();
        startedAt = player().currentPosition();
        video.start().postCreate(null).resume().visible();
        return player();
    }

    Player player() {
        return video.get().player;
    }

    Map finish() {
        video.get().finish();
        // -1 is the value of RESULT_OK; passing the activity's result intent answers the parked
        // video reply.
        host.main.onActivityResult(9024, -1, shadowOf(video.get()).getResultIntent());
        video.pause().stop().destroy();
        return (Map) parked.value;
    }

    void play(long ms) {
        // Advancing the main looper clock is what moves playback forward in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Map pending(long owner) {
        return (Map) host.send(P, "pendingVideoCheckpoint", args("ownerUserId", owner)).value;
    }

    Reply ack(long owner, String token, boolean clear) {
        return host.send(P, "ackVideoCheckpoint", args("ownerUserId", owner, "token", token, "clear", clear));
    }

    @Test
    public void videoStartsAtCheckpointAndAnswersResult() {
        assertEquals("invalid_media", host.send(P, "video", video("ftp://cdn.test/1", 7, 3)).code);
        assertEquals("session_changed", host.send(P, "video", video(URL, 8, 3)).code);
        // Playback begins at the start position; 20 s of play should end 20000 ms later.
        long at = open(video(URL, 7, 3)).currentPosition() + 20000;
        // A second video call is refused while one screen is already open.
        assertEquals("video_busy", host.send(P, "video", video(URL, 7, 3)).code);
        play(20000);
        Map result = finish();
        assertEquals(args("positionMs", at, "durationMs", 60000L, "completed", false, "error", "",
                "checkpointToken", pending(7).get("token")), result);
        open(video(URL, 7, 3));
        // Reopening the same video resumes from where the first run ended.
        assertEquals(at, startedAt);
    }

    @Test
    public void screenFollowsAndDrivesPlayer() {
        // A 1600 by 900 video gives a 16:9 ratio, so the surface must keep width·9 within 16 of
        // height·16.
        addMetadata(URL, METADATA_KEY_VIDEO_WIDTH, "1600");
        addMetadata(URL, METADATA_KEY_VIDEO_HEIGHT, "900");
        Player player = open(video(URL, 7, 3));
        ViewGroup root = (ViewGroup) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        // Root children: 0 title, 1 surface container, 2 time text, 3 seek bar, 4 button row. The
        // button row holds 0 close, 1 pause, 2 rotate.
        ViewGroup buttons = (ViewGroup) root.getChildAt(4);
        TextView pause = (TextView) buttons.getChildAt(1);
        SeekBar bar = (SeekBar) root.getChildAt(3);
        assertEquals("Lesson", ((TextView) root.getChildAt(0)).getText() + "");
        assertSame(((ViewGroup) root.getChildAt(1)).getChildAt(0), player.videoView);
        var surface = player.videoView.getLayoutParams();
        assertTrue(surface.width > 0 && Math.abs(surface.width * 9 - surface.height * 16) <= 16);
        play(10000);
        // After 10 s of a 60 s video the bar reads 166, since 10000/60000 of a 1000-step bar is
        // 166.67, truncated.
        assertEquals("0:10 / 1:00 166", ((TextView) root.getChildAt(2)).getText() + " " + bar.getProgress());
        Bundle to = new Bundle();
        // Setting the bar to 500 of 1000 seeks to 30000 ms of 60000.
        to.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, 500);
        assertTrue(bar.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, to));
        pause.performClick();
        play(5000);
        // While paused the label switches to its play text and the position stays at 30000 despite
        // 5 s passing.
        assertEquals("پخش ▶ 30000", pause.getText() + " " + player.currentPosition());
        pause.performClick();
        play(1000);
        // The second click resumes, so 1 s later the position is 31000.
        assertEquals("مکث ❚❚ 31000", pause.getText() + " " + player.currentPosition());
        buttons.getChildAt(2).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.get().getRequestedOrientation());
        buttons.getChildAt(0).performClick();
        assertTrue(video.get().isFinishing());
    }

    @Test
    public void pendingCheckpointOfferedToItsUserUntilAcked() throws Exception {
        open(video(URL, 7, 3));
        play(20000);
        Map result = finish();
        String token = (String) result.get("checkpointToken");
        assertEquals(args("token", token, "courseId", 5L, "chapterId", 0L, "lessonId", 3L,
                "positionMs", result.get("positionMs"), "durationMs", 60000L), pending(7));
        // A checkpoint is offered only to its owner, and only while that owner is signed in.
        assertNull(pending(8));
        host.signIn(8, "k");
        assertNull(pending(7));
        host.signIn(7, "k");
        // Acknowledging with another owner or a blank token is refused as session_changed.
        assertEquals("session_changed", ack(8, token, false).code);
        assertEquals("session_changed", ack(7, " ", false).code);
        assertEquals("success", ack(7, token, false).kind);
        assertNull(pending(7));
        // An ack without clear stops offering the checkpoint but keeps it in the store; clear true
        // deletes it.
        assertNotNull(store.loadCheckpoint());
        ack(7, token, true);
        assertNull(store.loadCheckpoint());
    }

    @Test
    public void resumesAsLeftAndCheckpointsOnStopAndSave() {
        Player player = open(video(URL, 7, 3));
        play(6000);
        long at = player.currentPosition();
        // Stopping writes a checkpoint, and the player holds its position afterwards, so both
        // numbers match 1 s later.
        video.pause().stop();
        play(1000);
        assertEquals(at + " " + at, store.loadCheckpoint().positionMs + " " + player.currentPosition());
        video.restart().resume();
        play(1000);
        assertTrue(player.isPlayWhenReady());
        // Saving instance state also writes a checkpoint at the current position.
        video.saveInstanceState(new Bundle());
        assertEquals(player.currentPosition(), store.loadCheckpoint().positionMs);
        player.setPlayWhenReady(false);
        at = player.currentPosition();
        // Recreating a paused screen must restore both the position and the paused state.
        video.recreate();
        assertEquals(at + " " + at, store.loadCheckpoint().positionMs + " " + player().currentPosition());
        assertFalse(player().isPlayWhenReady());
    }

    @Test
    public void pausedVideoStaysPausedWhenSavedBeforeStop() {
        open(video(URL, 7, 3));
        player().setPlayWhenReady(false);
        Bundle saved = new Bundle();
        int sdk = Build.VERSION.SDK_INT;
        // Pretends to be API 27, where state is saved before onStop, to test that order. The
        // finally block restores the real value so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            video.pause().saveInstanceState(saved).stop().destroy();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Rebuilds the screen from the same intent with the saved bundle.
        video = Robolectric.buildActivity(VideoActivity.class, video.getIntent()).setup(saved);
        assertFalse(player().isPlayWhenReady());
    }

    @Test
    public void playingWritesCheckpointsFiveSecondsApart() {
        open(video(URL, 7, 3));
        long last = 0, writes = 0;
        // Forty steps of 500 ms give 20 s of play. A checkpoint every 5000 ms of position yields
        // four changes, each 5000 after the last.
        for (int i = 0; i < 40; i++) {
            play(500);
            long at = store.loadCheckpoint() == null ? 0 : store.loadCheckpoint().positionMs;
            if (at != last) {
                assertTrue(last == 0 || at - last == 5000);
                last = at;
                writes++;
            }
        }
        assertEquals(4, writes);
    }

    @Test
    public void reportedPositionKeptOnlyForSameIdentity() {
        addMetadata(URL2, METADATA_KEY_DURATION, "60000");
        open(video(URL, 7, 3));
        play(20000);
        Map first = finish();
        ack(7, (String) first.get("checkpointToken"), false);
        // Snapshot of the stored checkpoint after it was acknowledged; the loop below restores it
        // before each run.
        String reported = store.store.getString("video_progress_checkpoint_v1");
        // Seeks to the start position again, so the run finishes where the acknowledged checkpoint
        // already stands.
        open(video(URL, 7, 3)).seekTo(startedAt);
        assertEquals(first.get("positionMs"), startedAt);
        finish();
        // Finishing at the already-reported position leaves nothing new pending.
        assertNull(pending(7));
        // Changing any single identity field must stop the reported position from being reused:
        // playback starts at 0, and finishing leaves a new pending checkpoint.
        for (Object[] change : new Object[][]{{"lessonId", 4L}, {"url", URL2}, {"chapterId", 1L}, {"courseId", 6L}}) {
            Map other = video(URL, 7, 3);
            other.put(change[0], change[1]);
            store.store.putString("video_progress_checkpoint_v1", reported);
            open(other);
            finish();
            assertEquals(0, startedAt);
            assertNotNull(pending(7));
        }
    }

    @Test
    public void tokenNamesOneCheckpointOrIsEmpty() {
        open(video(URL, 7, 3));
        play(6000);
        video.pause().stop();
        // A stop mid-play creates a checkpoint whose token is read here, before the run continues.
        String stale = (String) pending(7).get("token");
        video.restart().resume();
        play(1000);
        String token = (String) finish().get("checkpointToken");
        assertNotEquals(stale, token);
        // Acknowledging the older token with clear must not touch the newer checkpoint.
        ack(7, stale, true);
        assertEquals(token, pending(7).get("token"));
        // A call with only a URL, and a different lesson on URL2, both finish with an empty token
        // and leave the earlier pending checkpoint in place.
        for (Map other : new Map[]{args("url", URL), video(URL2, 7, 4)}) {
            open(other);
            play(6000);
            assertEquals("", finish().get("checkpointToken"));
            assertEquals(token, pending(7).get("token"));
        }
    }

    @Test
    public void completedAtNinetyPercentOrEndAndZeroesUnknowns() {
        // 90% of 60000 is 54000, so 53999 is not complete and 54000 is. URL2 has no duration here,
        // so it reports 0 and is not complete.
        for (Object[] c : new Object[][]{{URL, 53999, "false 60000"}, {URL, 54000, "true 60000"}, {URL2, 54000, "false 0"}}) {
            open(video((String) c[0], 7, 3)).setPlayWhenReady(false);
            player().seekTo((Integer) c[1]);
            Map result = finish();
            assertEquals(c[2], result.get("completed") + " " + result.get("durationMs"));
        }
        open(video(URL, 7, 3));
        // Playing past the end marks the video complete, and seeking back to 0 afterwards does not
        // undo that.
        play(61000);
        player().seekTo(0);
        assertEquals(true, finish().get("completed"));
        Intent noUrl = started(video(URL, 7, 3));
        // Without a url extra, the screen answers invalid_media with zero position and duration
        // and an empty token.
        noUrl.removeExtra("url");
        VideoActivity empty = Robolectric.buildActivity(VideoActivity.class, noUrl).create().get();
        host.main.onActivityResult(9024, -1, shadowOf(empty).getResultIntent());
        assertEquals(args("positionMs", 0L, "durationMs", 0L, "completed", false, "error", "invalid_media",
                "checkpointToken", ""), parked.value);
    }
}
