package com.obrario.pendargah;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CacheRegistry;
import unnamed.MediaCacheManager;
import unnamed.Reply;

/**
 * The host's part in tests: starts PlaybackService and MainActivity as the app starts, records the
 * player state events, and delivers calls as the Dart side would.
 */
public final class Host {
    public final ServiceController<PlaybackService> service;
    public final ActivityController<MainActivity> activity;
    public final MainActivity main;
    public final List<Map> events = new ArrayList<>();

    public Host() {
        // Process-wide state outlives one test's application.
        MediaCacheManager.sharedCache = null;
        MediaCacheManager.activeKeys.clear();
        CacheRegistry.requests.clear();
        MainActivity.pendingPayment.pending = null;
        MainActivity.pendingPlayback.pending = null;
        service = Robolectric.buildService(PlaybackService.class).create();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        idle();
        main.listen("pendargah/playerState", event -> events.add((Map) event));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Arguments from alternating keys and values. */
    public static Map args(Object... keysAndValues) {
        Map arguments = new LinkedHashMap();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            arguments.put(keysAndValues[index], keysAndValues[index + 1]);
        }
        return arguments;
    }

    /** Delivers the call and runs the main thread once; a parked call stays unanswered. */
    public Reply send(String channel, String method, Map arguments) {
        Reply reply = new Reply();
        main.deliver(channel, method, arguments, reply);
        idle();
        return reply;
    }

    /** Delivers the call and waits up to ten seconds for background work to answer it. */
    public Reply call(String channel, String method, Map arguments) throws InterruptedException {
        return await(send(channel, method, arguments));
    }

    public static Reply await(Reply reply) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !reply.isAnswered() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            idle();
        }
        return reply;
    }

    public Reply signIn(long userId, String sessionKey) throws InterruptedException {
        return call("pendargah/player", "session", args("ownerUserId", userId, "sessionKey", sessionKey));
    }

    public void close() {
        activity.pause().stop().destroy();
        service.destroy();
    }
}
