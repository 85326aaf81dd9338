package unnamed;

import java.util.function.Supplier;

/** Stand-in for Media3's bitmap defaults: the largest bitmap side a session sends. */
public final class Defaults {
    public static final Supplier<Integer> maxBitmapSize = () -> 1024;
}
