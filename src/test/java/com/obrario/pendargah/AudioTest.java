/*
 * Robolectric tests of the player channel, with commands sent through Host and awaited while the
 * main looper runs. An album load is checked for its queue token, start index, cache keys and
 * rejection codes, and against the signed-in session. Transport commands are accepted only with
 * the current queue token. The tests also read playerState events, and check that saved progress
 * is trimmed to the newest entries and used to resume.
 */
package com.obrario.pendargah;

import static com.obrario.pendargah.Host.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CacheRegistry;
import unnamed.Player;
import unnamed.ProgressEntry;
import unnamed.ProgressStore;
import unnamed.Reply;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private Host host;
    private Player player;

    @Before
    public void start() {
        host = new Host();
        player = host.service.get().session.player;
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * One album item. Only the id and URL vary; chapter 2 matches the chapter in the progress
     * entries saved by savesProgressAndResumesThere.
     */
    private static Map item(Object id, String url) {
        return args("id", id, "chapterId", 2, "url", url, "title", "درس " + id);
    }

    /**
     * Owner 7 and product 3 are fixed, so signing in as user 7 makes the caller the owner, and
     * signing in as any other user does not.
     */
    private Reply loadAlbum(String token, boolean requiresLogin, int startIndex, Map... items) throws Exception {
        return host.call("pendargah/player", "loadAlbum", args("album", "آلبوم", "items", List.of(items),
                "requiresLogin", requiresLogin, "ownerUserId", 7, "productId", 3, "queueToken", token, "startIndex", startIndex));
    }

    /**
     * Every transport command carries token q1, the one the tests load, so a test that wants a
     * stale token must call host directly.
     */
    private Reply command(String method, Object... more) throws Exception {
        Map arguments = args(more);
        arguments.put("queueToken", "q1");
        return host.call("pendargah/player", method, arguments);
    }

    @Test
    public void loadsAlbumForSignedInOwner() throws Exception {
        host.signIn(7, "k1");
        // The token " q1 " is answered trimmed as "q1". Start index 9 on a two-item album lands on
        // index 1, the last item. The id is accepted as the int 41 or the string "42", and media
        // ids come back as strings.
        Reply reply = loadAlbum(" q1 ", true, 9, item(41, "https://media.example/41.mp3"), item("42", "https://media.example/42.mp3"));
        assertEquals("q1", reply.value);
        assertEquals(1, player.currentIndex());
        assertEquals("42", player.currentItem().mediaId);
        // A login album keys the cache by owner and media id, so user 7 with media 42 gives
        // user-7-media-42. Every item is registered, not only the current one.
        assertEquals("user-7-media-42", player.currentItem().requestConfig.cacheKey);
        assertTrue(CacheRegistry.requests.containsKey("user-7-media-41"));
    }

    @Test
    public void refusesBadAlbums() throws Exception {
        Map good = item(41, "https://media.example/41.mp3");
        // A blank token, media id 0, an ftp URL and an empty item list are each rejected as
        // invalid_media.
        assertEquals("invalid_media", loadAlbum("  ", false, 0, good).code);
        assertEquals("invalid_media", loadAlbum("q1", false, 0, good, item(0, "https://media.example/0.mp3")).code);
        assertEquals("invalid_media", loadAlbum("q1", false, 0, good, item(43, "ftp://media.example/43.mp3")).code);
        assertEquals("invalid_media", loadAlbum("q1", false, 0).code);
        assertEquals("login_required", loadAlbum("q1", true, 0, good).code);
        host.signIn(8, "k1");
        // User 8 is signed in but the album belongs to 7, so the load fails with session_changed
        // and leaves the player empty.
        assertEquals("session_changed", loadAlbum("q1", true, 0, good).code);
        assertNull(player.currentItem());
        // A public album loads whoever is signed in, a negative start index clamps to 0, and the
        // cache key drops the user: public-media-41.
        assertEquals("q1", loadAlbum("q1", false, -4, good).value);
        assertEquals("public-media-41", player.currentItem().requestConfig.cacheKey);
    }

    @Test
    public void transportCommandsNeedTheCurrentQueue() throws Exception {
        loadAlbum("q1", false, 0, item(41, "https://media.example/41.mp3"), item(42, "https://media.example/42.mp3"));
        command("play");
        assertTrue(player.isPlaying());
        // Speed 5.0 is asked for, but two seconds after the seek to 1500 ms the position is 5500
        // ms, so it advanced only 4000 ms, twice real time.
        command("speed", "value", 5.0);
        command("seek", "milliseconds", 1500);
        assertEquals(1500, player.currentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5500, player.currentPosition());
        command("next");
        assertEquals(1, player.currentIndex());
        command("previous");
        assertEquals(0, player.currentIndex());
        // A pause with token q2 is refused as stale_queue, and playback keeps going, as the real
        // pause that follows shows.
        assertEquals("stale_queue", host.call("pendargah/player", "pause", args("queueToken", "q2")).code);
        command("pause");
        assertFalse(player.isPlaying());
    }

    @Test
    public void publishesStateWhilePlaying() throws Exception {
        loadAlbum("q1", false, 0, item(41, "https://media.example/41.mp3"));
        command("play");
        // Events already recorded are counted first, so at least three new ones within three
        // seconds of playing shows the state is published while playing, not only on changes.
        int seen = host.events.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Map last = host.events.get(host.events.size() - 1);
        assertTrue(host.events.size() >= seen + 3);
        assertEquals(true, last.get("playing"));
        assertEquals("41", last.get("mediaId"));
        assertEquals("q1", last.get("queueToken"));
        assertEquals("درس 41", last.get("title"));
        // The position arrives boxed as a Long, and after three seconds of play it has reached at
        // least 3000 ms.
        assertTrue((Long) last.get("position") >= 3000);
    }

    @Test
    public void changingUserStopsAndClearsPlayback() throws Exception {
        host.signIn(7, "k1");
        loadAlbum("q1", true, 0, item(41, "https://media.example/41.mp3"));
        command("play");
        // Signing in again with the same user and key leaves playback running. A new session key
        // for the same user clears the queue, and signing out with user 0 and an empty key makes
        // login albums fail with login_required.
        host.signIn(7, "k1");
        assertTrue(player.isPlaying());
        host.signIn(7, "k2");
        assertNull(player.currentItem());
        host.signIn(0, "");
        assertEquals("login_required", loadAlbum("q1", true, 0, item(41, "https://media.example/41.mp3")).code);
    }

    @Test
    public void savesProgressAndResumesThere() throws Exception {
        // Preloads 105 entries for owner 7, product 3 and chapter 2, with media 100 to 204 and
        // updatedAtMs 0 to 104.
        ProgressStore store = new ProgressStore(host.main, 0);
        List<ProgressEntry> old = new ArrayList<>();
        for (int index = 0; index < 105; index++) {
            old.add(new ProgressEntry(7, 3, 2, 100 + index, "key", 1000, 0, index));
        }
        store.saveAll(old);
        Map song = item(41, "https://media.example/41.mp3");
        loadAlbum("q1", false, 0, song);
        command("play");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        List<ProgressEntry> saved = store.loadAll();
        // After twelve seconds of play the store holds exactly 100 entries, newest first. The
        // entry for media 41 leads, followed by the old entry updated at 104, so the oldest ones
        // were dropped.
        assertEquals(100, saved.size());
        assertEquals(41, saved.get(0).mediaId);
        assertEquals(104, saved.get(1).updatedAtMs);
        long position = saved.get(0).positionMs;
        assertTrue(position >= 9000);

        // Removing the task clears the player. Loading the same song again starts it at the
        // position last saved for it, not at zero.
        host.service.get().onTaskRemoved(null);
        assertNull(player.currentItem());
        loadAlbum("q1", false, 0, song);
        assertEquals(store.loadAll().get(0).positionMs, player.currentPosition());
    }
}
