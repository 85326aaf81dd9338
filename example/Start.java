/*
 * Scripts a session against the app on Robolectric's main looper, where nothing posted to the main
 * handler runs until the test idles it. Each script line becomes a channel, a method and an
 * argument map. That line goes through MainActivity.deliver with a fresh Reply, and the looper is
 * then pumped until the reply is answered, an activity is started for a result, or time runs out.
 * The service is built before the activity, so it exists when the controller binds.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrario.pendargah.MainActivity;
import com.obrario.pendargah.PlaybackService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Reply;

/**
 * Starts the app under Robolectric and plays the host's part: creates PlaybackService (as Android
 * does when the controller binds it) and MainActivity, lets the controller connect, listens to the
 * player state stream, then delivers each call of the calls file (-Dcalls=FILE; one call a line:
 * channel, method, JSON arguments) and prints each answer and each state event.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "example/calls.txt");
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = activity.get();
        // Runs what the main looper holds, such as the controller future's listener, so isDone
        // shows whether the connection completed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("controller connected: " + main.controllerHolder.isDone());
        main.listen("pendargah/playerState", event -> System.out.println("  state " + event));
        for (String line : Files.readAllLines(Paths.get(file))) {
            // The check uses the untrimmed line, so a line with spaces before # is not skipped.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // A limit of 3 keeps the JSON whole even when it has spaces: player seekTo {"ms": 5}
            // gives player, seekTo and {"ms": 5}.
            String[] parts = line.trim().split("\\s+", 3);
            Map arguments = parts.length > 2 ? (Map) toJava(new JSONObject(parts[2])) : new LinkedHashMap();
            Reply reply = new Reply();
            System.out.println(parts[0] + " " + parts[1] + (parts.length > 2 ? " " + parts[2] : ""));
            main.deliver(parts[0], parts[1], arguments, reply);
            boolean waitsForActivity = false;
            // Idles every 10 ms for up to 10 s, and stops early once the reply is answered or an
            // activity was started for a result, since such a reply answers only when that
            // activity returns.
            for (long end = System.currentTimeMillis() + 10000; !reply.isAnswered() && !waitsForActivity
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
                // peek leaves the entry queued, so the drain below still prints it; an entry with
                // a negative request code does not count as waiting for a result.
                waitsForActivity = started != null && started.requestCode >= 0;
            }
            shadowOf(Looper.getMainLooper()).idle();
            // getNext removes each entry, so each start is printed once and none carries over to
            // the next call.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                System.out.println("  started " + (started.intent.getComponent() != null ? started.intent.getComponent().getShortClassName()
                        : started.intent.getAction() + " " + started.intent.getDataString()) + " (request " + started.requestCode + ")");
            }
            System.out.println(reply.isAnswered() ? "  -> " + reply : "  -> waits for the started activity's result");
        }
        activity.pause().stop().destroy();
        service.destroy();
    }

    /**
     * Recursively turns org.json values into plain Java ones: objects become LinkedHashMaps in the
     * order keys() yields, arrays become lists, JSONObject.NULL becomes null, and anything else
     * passes through; {"ids":[1,2],"x":null} becomes a map with ids=[1, 2] and x=null.
     */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map map = new LinkedHashMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List list = new ArrayList();
            for (int index = 0; index < ((JSONArray) json).length(); index++) {
                list.add(toJava(((JSONArray) json).get(index)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
