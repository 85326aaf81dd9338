/*
 * Robolectric tests of app start-up, run on the main looper. They check that the playback
 * notification channel exists and that MainActivity's controller connects to PlaybackService, even
 * when the service starts after the activity. They check that closing the activity releases the
 * player listener it added. They also check that the build number comes from manifest meta-data
 * and that the links channel opens only the allowed https addresses.
 */
package com.obrario.pendargah;

import static com.obrario.pendargah.Host.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.Reply;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Host host;

    /**
     * host stays null in a test that builds its own controllers, and is set back to null by a test
     * that already closed everything, so nothing is destroyed twice.
     */
    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void startsWithChannelAndConnectedControllerAndReleasesIt() {
        host = new Host();
        assertNotNull(host.main.getSystemService(NotificationManager.class).getNotificationChannel("pendargah_playback"));
        // Host idles the main looper after setup, so the controller future has completed by the
        // time this check runs.
        assertTrue(host.main.controllerHolder.isDone());
        // Counts the player's listeners before the activity goes away; destroying the activity
        // must remove exactly one, the one its controller added.
        int listeners = host.service.get().session.player.listeners.size();
        host.activity.pause().stop().destroy();
        assertEquals(listeners - 1, host.service.get().session.player.listeners.size());
        host.service.destroy();
        host = null;
    }

    @Test
    public void controllerWaitsForServiceStartedLater() {
        // Only the activity is built here, with no service, so the controller must still be
        // pending after the looper idles.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        assertFalse(activity.get().controllerHolder.isDone());
        Reply starting = new Reply();
        // A play command sent before the service exists is answered at once with the
        // player_starting error rather than waiting.
        activity.get().deliver("pendargah/player", "play", args("queueToken", "q1"), starting);
        assertEquals("player_starting", starting.code);
        // Creating the service and idling is enough to complete the pending controller; no new
        // activity is needed.
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        Host.idle();
        assertTrue(activity.get().controllerHolder.isDone());
        activity.destroy();
        service.destroy();
    }

    @Test
    public void buildNumberComesFromManifest() throws Exception {
        host = new Host();
        // The test manifest gives build number 1. Writing 0 into the pendargah.logical_build
        // meta-data afterwards turns the same call into the missing_build error, so zero counts as
        // absent.
        assertEquals(1, host.send("pendargah/build", "buildNumber", args()).value);
        assertEquals("notImplemented", host.send("pendargah/build", "other", args()).kind);
        PackageInfo info = shadowOf(host.main.getPackageManager()).getInternalMutablePackageInfo(host.main.getPackageName());
        info.applicationInfo.metaData.putInt("pendargah.logical_build", 0);
        assertEquals("missing_build", host.send("pendargah/build", "buildNumber", args()).code);
    }

    @Test
    public void opensOnlyPortalAndMeetLinks() {
        host = new Host();
        for (String url : new String[]{"https://portal.example/courses/1", "https://meet.google.com/abc-defg-hij"}) {
            Reply reply = host.send("pendargah/links", "openHttps", args("url", url));
            assertEquals("success", reply.kind);
            Intent started = shadowOf(host.main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
        }
        // Each of these breaks one rule: plain http, an unknown host, upper-case letters in the
        // meeting code, an explicit port, user info before the host, and text that is not a URL.
        for (String url : new String[]{"http://portal.example/", "https://evil.example/", "https://meet.google.com/ABC-defg-hij",
                "https://portal.example:8443/", "https://user@portal.example/", "not a url"}) {
            assertEquals(url, "invalid_link", host.send("pendargah/links", "openHttps", args("url", url)).code);
        }
        // Only openHttps is a method of the links channel; any other name gets notImplemented.
        assertEquals("notImplemented", host.send("pendargah/links", "open", args("url", "https://portal.example/")).kind);
    }
}
