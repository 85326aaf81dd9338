package unnamed;

public final class HashUtils {
    private HashUtils() {
    }

    /** Adds the text's hash (0 for null) to the running hash, then multiplies by the factor. */
    public static int combine(int hash, int factor, String text) {
        return (hash + (text == null ? 0 : text.hashCode())) * factor;
    }
}
