package unnamed;

import java.util.function.Supplier;

/** Stand-in for Kotlin's lazy(): computes its value on the first get() and keeps it. */
public final class LazyValue {
    private Supplier<?> initializer;
    private Object value;

    public LazyValue(Supplier<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object get() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
