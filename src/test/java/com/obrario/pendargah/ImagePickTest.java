package com.obrario.pendargah;

import static com.obrario.pendargah.Host.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import unnamed.Reply;

// LEGACY graphics: drawColor paints nothing and a Matrix moves no pixels, so only sizes are checked.
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {
    private Host host;
    /**
     * Numbers each picked Uri so that streams registered in one test never land on the same Uri.
     */
    private int uris;

    @After
    public void close() {
        host.close();
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    private static byte[] png(int width, int height) {
        return encode(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
    }

    /** Picks a content Uri of the given type (none if null) whose stream holds the bytes. */
    private Reply pick(Object bytes, String type) {
        // The provider is registered once per host. It reports the Uri's type query parameter, so
        // a Uri without one has no type.
        if (host == null) {
            host = new Host();
            ShadowContentResolver.registerProviderInternal("picked", new ContentProvider() {
                public boolean onCreate() { return true; }
                public String getType(Uri uri) { return uri.getQueryParameter("type"); }
                public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
                public Uri insert(Uri u, ContentValues v) { return null; }
                public int delete(Uri u, String s, String[] a) { return 0; }
                public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
            });
        }
        Uri uri = Uri.parse("content://picked/" + uris++ + (type == null ? "" : "?type=" + type));
        // With null bytes no stream is registered, so opening the Uri fails as an unreadable pick.
        if (bytes != null) {
            shadowOf(host.main.getContentResolver()).registerInputStream(uri,
                    bytes instanceof byte[] ? new ByteArrayInputStream((byte[]) bytes) : (InputStream) bytes);
        }
        // The pick must be started before the result is delivered; otherwise the result finds no
        // pending reply.
        Reply reply = start();
        host.main.onActivityResult(9022, Activity.RESULT_OK, new Intent().setData(uri));
        return reply;
    }

    private Reply start() {
        return host.send("pendargah/image", "pick", args());
    }

    /** A JPEG of at most 200 KB and this size. */
    private static void assertPicked(String what, int width, int height, Reply reply) {
        assertTrue(what + ": " + reply, reply.value instanceof Map);
        Map value = (Map) reply.value;
        byte[] jpeg = (byte[]) value.get("bytes");
        // 204800 is 200 × 1024 bytes. As signed bytes, -1 and -40 are 0xFF and 0xD8, the start of
        // a JPEG.
        assertTrue(what, value.get("mime").equals("image/jpeg") && jpeg.length <= 204800 && jpeg[0] == -1 && jpeg[1] == -40);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(what, width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void picksPhotoAndAnswersSmallJpeg() {
        Reply reply = pick(png(1000, 600), "image/png");
        var started = shadowOf(host.main).getNextStartedActivityForResult();
        assertEquals("9022 " + Intent.ACTION_OPEN_DOCUMENT + " image/*",
                started.requestCode + " " + started.intent.getAction() + " " + started.intent.getType());
        // The long side 1000 becomes 512, and 600 × 512 / 1000 = 307.2 gives 307.
        assertPicked("picked", 512, 307, reply);
    }

    @Test
    public void onePickerAtATimeAndCancelAnswersNull() {
        host = new Host();
        // While activities are checked, no activity resolves the picker intent, so the call fails
        // with picker and leaves no pick pending.
        shadowOf(host.main.getApplication()).checkActivities(true);
        assertEquals("picker", start().code);
        shadowOf(host.main.getApplication()).checkActivities(false);
        Reply first = start();
        assertEquals("busy", start().code);
        assertEquals("notImplemented", host.send("pendargah/image", "open", args()).kind);
        // A cancel answers null even when a Uri is attached.
        host.main.onActivityResult(9022, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://picked/0")));
        assertEquals("success", first.kind);
        assertNull(first.value);
        // A late result must not answer again.
        host.main.onActivityResult(9022, Activity.RESULT_OK, null);
        // RESULT_OK with no intent, or with an intent that has no data, also answers null.
        for (Intent data : new Intent[]{null, new Intent()}) {
            Reply reply = start();
            host.main.onActivityResult(9022, Activity.RESULT_OK, data);
            assertEquals("success", reply.kind);
            assertNull(reply.value);
        }
    }

    @Test
    public void scalesLongestSideToAtMost512AndFitsIn200KB() {
        // Rows are input width and height, then expected width and height. 2100 × 1400 gives 512 ×
        // 341 (1400 × 512 / 2100 = 341.3). 100 × 50 is not enlarged, and the 1-pixel side of 2000
        // × 1 stays 1.
        for (int[] c : new int[][]{{600, 1000, 307, 512}, {2100, 1400, 512, 341}, {100, 50, 100, 50}, {2000, 1, 512, 1}}) {
            assertPicked(c[0] + "x" + c[1], c[2], c[3], pick(png(c[0], c[1]), "image/png"));
        }
        // Random pure colours come out over 200 KB at quality 82, under it at 65.
        int[] pixels = new int[512 * 512];
        // A fixed seed makes the noise, and so its compressed size, the same on every run.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is opaque, with every channel fully on or off, giving eight colours at
            // random.
            pixels[i] = 0xff000000 | (random.nextBoolean() ? 0xff0000 : 0) | (random.nextBoolean() ? 0xff00 : 0) | (random.nextBoolean() ? 0xff : 0);
        }
        Bitmap noise = Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
        assertPicked("noise", 512, 512, pick(encode(noise, Bitmap.CompressFormat.PNG), "image/png"));
    }

    @Test
    public void appliesExifOrientation() throws Exception {
        // A 1000 × 600 JPEG is rewritten each round, so only the orientation tag differs between
        // picks.
        byte[] jpeg = encode(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG);
        File file = File.createTempFile("orientation", ".jpg");
        for (int orientation = 1; orientation <= 8; orientation++) {
            Files.write(file.toPath(), jpeg);
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
            // 5 to 8 turn the picture a quarter.
            boolean turned = orientation >= 5;
            assertPicked("orientation " + orientation, turned ? 307 : 512, turned ? 512 : 307,
                    pick(Files.readAllBytes(file.toPath()), "image/jpeg"));
        }
        file.delete();
    }

    @Test
    public void rejectsOtherTypesAndBadFiles() {
        byte[] image = png(40, 30);
        for (String type : new String[]{"image/jpeg", "image/png", "image/webp", "image/gif"}) {
            assertPicked(type, 40, 30, pick(image, type));
        }
        for (String type : new String[]{null, "image/bmp", "text/plain"}) {
            assertEquals(type, "type", pick(image, type).code);
        }
        // The strings unreadable and undecodable only label the assertions; both failures answer
        // the code image.
        assertEquals("unreadable", "image", pick(null, "image/png").code);
        // With invalid data no longer allowed, bytes that are not an image fail to decode instead
        // of yielding a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals("undecodable", "image", pick("not an image".getBytes(), "image/png").code);
        // The decoder ignores what follows the PNG, so only the length decides at 15 MB.
        assertPicked("15 MB", 40, 30, pick(padded(image, 15 << 20), "image/png"));
        assertEquals("over 15 MB", "image", pick(padded(image, (15 << 20) + 1), "image/png").code);
    }

    /** The bytes, then zeros up to length. */
    private static InputStream padded(byte[] head, int length) {
        // Serves one byte per read() from a counter, so the padding is never held in memory. The
        // mask turns signed bytes into 0 to 255, as read() requires, and -1 marks the end.
        return new InputStream() {
            int at;

            @Override
            public int read() {
                int index = at++;
                return index >= length ? -1 : index < head.length ? head[index] & 255 : 0;
            }
        };
    }
}
