package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Dart side of one call: the host's result that records how the call was
 * answered (success, error or not handled) and lets the caller wait for it.
 */
public final class Reply implements BridgeResult {
    private final CountDownLatch answered = new CountDownLatch(1);
    public volatile String kind;
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    @Override
    public void success(Object result) {
        answer("success", result, null, null);
    }

    @Override
    public void error(String code, String message, Object details) {
        answer("error", details, code, message);
    }

    @Override
    public void notHandled() {
        answer("notImplemented", null, null, null);
    }

    private void answer(String kind, Object value, String code, String message) {
        if (this.kind != null) {
            throw new IllegalStateException("Reply already submitted");
        }
        this.kind = kind;
        this.value = value;
        this.code = code;
        this.message = message;
        answered.countDown();
    }

    public boolean isAnswered() {
        return answered.getCount() == 0;
    }

    public boolean await(long millis) throws InterruptedException {
        return answered.await(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "error".equals(kind) ? "error " + code + ": " + message : kind + " " + value;
    }
}
