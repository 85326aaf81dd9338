package unnamed;

/** Stand-in for the singleton behind MediaDefaults.defaults. */
public final class DefaultsHolder {
    public static final DefaultsHolder INSTANCE = new DefaultsHolder();

    private DefaultsHolder() {
    }
}
