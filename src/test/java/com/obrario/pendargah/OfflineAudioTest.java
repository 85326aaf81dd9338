/*
 * Tests the player channel's offline audio downloads against a local HTTP server that can hold a
 * reply, cut it short or send it whole. Each test signs in as user 7 and sends download,
 * offlineList, offlineDelete, loadAlbum and offlineReady calls through Host. The tests then check
 * the reply codes and the keys left in the shared media cache. Cache keys follow the pattern
 * user-<owner>-media-<id>. The slow path blocks on a latch, so a download stays active until a
 * test releases it.
 */
package com.obrario.pendargah;

import static com.obrario.pendargah.Host.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import unnamed.MediaCacheManager;
import unnamed.MetadataMutations;
import unnamed.Reply;
import unnamed.SimpleCache;

@RunWith(RobolectricTestRunner.class)
public class OfflineAudioTest {
    /**
     * Fifty thousand zero bytes. A full download stores exactly this many, which is why the
     * expected listing reports bytes as 50000.
     */
    private static final byte[] BODY = new byte[50000];
    /**
     * Holds every /slow reply until it is counted down. It counts down only once, so after release
     * every later /slow request is answered at once.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private Host host;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.startsWith("/slow")) {
                    gate.await();
                }
                // The full length is always declared, so the /cut reply, which writes only the
                // first 1000 bytes, reaches the client as a truncated body rather than a short
                // complete one.
                exchange.sendResponseHeaders(200, BODY.length);
                exchange.getResponseBody().write(BODY, 0, path.startsWith("/cut") ? 1000 : BODY.length);
            } catch (Exception e) {
                // A cut response ends short.
            }
            exchange.close();
        });
        // A cached pool gives each exchange its own thread, so a reply parked at the gate does not
        // hold up the other requests a test makes meanwhile.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        host = new Host();
        // User 7 matches the ownerUserId sent by download, so the session checks pass until a test
        // signs in as someone else.
        host.signIn(7, "k1");
    }

    @After
    public void close() {
        // Releases any handler still parked at the gate before the host and server are shut down.
        gate.countDown();
        host.close();
        server.stop(0);
    }

    /**
     * Sends a signed-in download owned by user 7 for product 3 with a title built from the id and
     * an empty album, and waits for the answer.
     */
    private Reply download(long id, String path) throws Exception {
        return host.call("pendargah/player", "download", args("id", id, "url", base + path, "title", "درس " + id,
                "album", "", "requiresLogin", true, "ownerUserId", 7, "productId", 3));
    }

    private List<Map> offlineList() throws Exception {
        return (List<Map>) host.call("pendargah/player", "offlineList", args()).value;
    }

    private Reply delete(long id) throws Exception {
        return host.call("pendargah/player", "offlineDelete", args("id", id));
    }

    /**
     * Polls every 10 ms for up to ten seconds. Host.idle runs queued main-thread work each round
     * so background answers get delivered. The final assert turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            Host.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void downloadsListsAndDeletes() throws Exception {
        assertEquals("success", download(42, "/a.mp3").kind);
        // The request sent an empty album, yet the entry is expected under a fixed album name,
        // with the id and byte count as longs.
        assertEquals(List.of(Map.of("id", 42L, "title", "درس 42", "album", "آواکده", "bytes", 50000L)), offlineList());
        assertEquals("success", delete(42).kind);
        // A repeated delete is not treated as success; the entry is already gone.
        assertEquals("not_found", delete(42).code);
        assertEquals(List.of(), offlineList());
    }

    @Test
    public void downloadChecksPolicyAndLeavesNoPartialEntry() throws Exception {
        // Id 0 is refused before any request is made.
        assertEquals("invalid_media", download(0, "/a.mp3").code);
        assertEquals("download_failed", download(43, "/cut.mp3").code);
        // The failed /cut download must not leave a partly written entry in the cache.
        assertTrue(MediaCacheManager.INSTANCE.getCache(host.main).getKeys().isEmpty());
        // Signed in as user 8 while the download names owner 7.
        host.signIn(8, "k1");
        assertEquals("session_changed", download(43, "/a.mp3").code);
        // Signing out makes downloads, listing and deletes all fail with login_required.
        host.signIn(0, "");
        assertEquals("login_required", download(43, "/a.mp3").code);
        assertEquals("login_required", host.call("pendargah/player", "offlineList", args()).code);
        assertEquals("login_required", delete(43).code);
    }

    @Test
    public void userChangeDuringDownloadDropsIt() throws Exception {
        // send returns without waiting. The reply is read later through Host.await, once the slow
        // download has been released.
        Reply reply = host.send("pendargah/player", "download", args("id", 44L, "url", base + "/slow.mp3",
                "requiresLogin", true, "ownerUserId", 7, "productId", 3));
        // The download is in progress once its cache key is active; only then is the session
        // changed.
        waitFor(() -> MediaCacheManager.activeKeys.contains("user-7-media-44"));
        // Same user id with a new key still counts as a changed session, and the download under
        // way is abandoned.
        host.signIn(7, "k2");
        gate.countDown();
        assertEquals("session_changed", Host.await(reply).code);
        assertFalse(MediaCacheManager.INSTANCE.getCache(host.main).getKeys().contains("user-7-media-44"));
    }

    @Test
    public void cachesWhatPlaysOnceAndGuardsBusyKeys() throws Exception {
        // Ids are ints here, not longs. With startIndex 1 the slow item 42 plays first.
        List items = List.of(args("id", 43, "url", base + "/a.mp3", "title", "سه"), args("id", 42, "url", base + "/slow.mp3", "title", "دو"));
        host.call("pendargah/player", "loadAlbum", args("album", "آلبوم", "items", items, "requiresLogin", true,
                "ownerUserId", 7, "productId", 3, "queueToken", "q1", "startIndex", 1));
        // Item 42 is the current track, so deleting it is refused as media_busy.
        assertEquals("media_busy", delete(42).code);
        waitFor(() -> MediaCacheManager.activeKeys.contains("user-7-media-42"));
        // After moving back to item 43, item 42 is no longer playing but its download is still
        // active, so deletes and new downloads report download_busy.
        host.call("pendargah/player", "previous", args("queueToken", "q1"));
        assertEquals("download_busy", delete(42).code);
        assertEquals("download_busy", download(42, "/a.mp3").code);
        gate.countDown();
        // Releasing the gate lets both played items finish caching; each is listed under the album
        // given to loadAlbum.
        waitFor(() -> {
            try {
                return offlineList().size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        for (Map item : offlineList()) {
            assertEquals("آلبوم", item.get("album"));
        }
        assertEquals("invalid_media", delete(0).code);
    }

    @Test
    public void offlineReadyRemovesOnlyThisUsersIncompleteEntries() throws Exception {
        SimpleCache cache = MediaCacheManager.INSTANCE.getCache(host.main);
        // Seeds two entries that carry only a length in their metadata and no data, which makes
        // them incomplete: one for the signed-in user 7 and one for user 8.
        for (String key : new String[]{"user-7-media-50", "user-8-media-51"}) {
            cache.applyContentMetadataMutations(key, new MetadataMutations(1).set(100L, "exo_len"));
        }
        assertEquals("success", download(42, "/a.mp3").kind);
        assertEquals("success", host.call("pendargah/player", "offlineReady", args()).kind);
        // The incomplete entry of user 7 is removed, while the finished download and the other
        // user's entry remain.
        assertEquals(Set.of("user-7-media-42", "user-8-media-51"), cache.getKeys());
    }
}
