package unnamed;

/** The value of work that succeeded and returns nothing. */
public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
