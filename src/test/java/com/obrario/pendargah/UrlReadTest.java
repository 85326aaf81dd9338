/*
 * Tests the url channel's read and fetch calls against a local HTTP server with one fixed reply
 * per path. read returns the body as text in the charset the reply declares. fetch returns the raw
 * bytes and the MIME type through the main thread. A non-success status or a non-HTTP scheme fails
 * as url_unavailable. A blank or missing URL succeeds with no value, and an unknown method is
 * reported as not implemented.
 */
package com.obrario.pendargah;

import static com.obrario.pendargah.Host.args;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.Reply;

@RunWith(RobolectricTestRunner.class)
public class UrlReadTest {
    /**
     * Includes negative bytes, so the assertion shows the fetched array is passed through byte for
     * byte.
     */
    private static final byte[] BYTES = {0, 1, -2, -1};
    private HttpServer server;
    private String base;
    private Host host;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The charset parameter is quoted; read must strip the quotes and decode the body as
        // ISO-8859-1.
        respond("/latin", 200, "text/plain; charset=\"ISO-8859-1\"", "café".getBytes(ISO_8859_1));
        // No charset is declared, and the text is expected to decode as UTF-8.
        respond("/plain", 200, "text/plain", "سلام".getBytes(UTF_8));
        // The parameter after the semicolon is expected to be dropped, leaving image/png as the
        // reported mime.
        respond("/bin", 200, "image/png; q=1", BYTES);
        // Not followed without a Location, and readable: only the status makes it a failure.
        respond("/choices", 300, "text/plain", "choose".getBytes(UTF_8));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers a context that answers with a fixed status, Content-Type and a body of known
     * length. Contexts must be registered before server.start in serve.
     */
    private void respond(String path, int status, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void close() {
        host.close();
        server.stop(0);
    }

    @Test
    public void readsTextAndFetchesBytesAnsweringOnMainThread() throws Exception {
        // Host is created inside each test, so close only runs after one exists.
        host = new Host();
        assertEquals("café", host.call("pendargah/url", "read", args("url", base + "/latin")).value);
        // Leading and trailing spaces around the URL are trimmed before the request.
        assertEquals("سلام", host.call("pendargah/url", "read", args("url", " " + base + "/plain ")).value);
        Reply fetched = new Reply();
        host.main.deliver("pendargah/url", "fetch", args("url", base + "/bin"), fetched);
        // Shutting down and awaiting the executor guarantees the background fetch has finished
        // before the assertions below.
        host.main.tripleExecutor.shutdown();
        assertTrue(host.main.tripleExecutor.awaitTermination(10, TimeUnit.SECONDS));
        // The task is done, but the answer waits for the main thread.
        assertFalse(fetched.isAnswered());
        // Running the queued main-thread work is what finally delivers the fetched map to the
        // reply.
        Host.idle();
        Map value = (Map) fetched.value;
        assertArrayEquals(BYTES, (byte[]) value.get("bytes"));
        assertEquals("image/png", value.get("mime"));
    }

    @Test
    public void failsAsUrlUnavailableAndIgnoresBlankUrls() throws Exception {
        host = new Host();
        for (String method : new String[]{"read", "fetch"}) {
            // Each method gets a 300 reply and an ftp URL, and both must map to the same error
            // code.
            for (String url : new String[]{base + "/choices", "ftp://127.0.0.1/x"}) {
                assertEquals(method + " " + url, "url_unavailable", host.call("pendargah/url", method, args("url", url)).code);
            }
            // The whole blank-URL case runs inside deliver; the reply is complete without idling
            // the main thread.
            for (Map arguments : new Map[]{args("url", " "), args()}) {
                Reply reply = new Reply();
                host.main.deliver("pendargah/url", method, arguments, reply);
                assertEquals("success", reply.kind);
                assertNull(reply.value);
            }
        }
        // Asks the same channel for a method it does not offer.
        assertEquals("notImplemented", host.send("pendargah/url", "get", args("url", base + "/plain")).kind);
    }
}
