package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter host activity. Like the real host it calls its configure hook from
 * onCreate; the activity registers its method channels and event streams there. The host side
 * (deliver, listen, cancel) is what the Dart side would reach: a call goes to the channel's
 * handler, a channel without one answers not-handled, and a handler that throws answers an error.
 */
public abstract class BaseActivity extends Activity {
    public final Map<String, MessageHandler> channels = new HashMap<>();
    public final Map<String, StreamListener> streams = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels();
    }

    /** The configure hook: register channels and streams here. */
    public abstract void configureChannels();

    public final void registerChannel(String name, MessageHandler handler) {
        channels.put(name, handler);
    }

    public final void registerStream(String name, StreamListener listener) {
        streams.put(name, listener);
    }

    public final void deliver(String channel, String method, Map arguments, BridgeResult result) {
        MessageHandler handler = channels.get(channel);
        if (handler == null) {
            result.notHandled();
            return;
        }
        try {
            handler.invoke(new BridgeCall(method, arguments), result);
        } catch (Exception e) {
            result.error("error", String.valueOf(e), null);
        }
    }

    public final void listen(String stream, EventSink sink) {
        streams.get(stream).onListen(sink);
    }

    public final void cancel(String stream) {
        streams.get(stream).onCancel();
    }
}
