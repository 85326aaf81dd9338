package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/** Stand-in for a merged-lambda class; id 4 gives a SemanticVersion's ordering value. */
public final class SelectorFunction implements Supplier<Object> {
    private final Object captured;

    public SelectorFunction(int id, Object captured) {
        if (id != 4) {
            throw new IllegalArgumentException("Unknown lambda id " + id);
        }
        this.captured = captured;
    }

    /**
     * major * 2^64 + minor * 2^32 + patch. The minor and patch part spans less than 2^64, and patch less
     * than 2^32, so values order by major, then minor, then patch.
     */
    @Override
    public Object get() {
        SemanticVersion version = (SemanticVersion) captured;
        return BigInteger.valueOf(version.major).shiftLeft(64)
                .add(BigInteger.valueOf(version.minor).shiftLeft(32))
                .add(BigInteger.valueOf(version.patch));
    }
}
