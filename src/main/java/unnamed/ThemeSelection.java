package unnamed;

/** The asked-for theme mode and whether the screen is dark. */
public final class ThemeSelection {
    public final ThemeMode mode;
    public final boolean dark;

    public ThemeSelection(ThemeMode mode, boolean dark) {
        this.mode = mode;
        this.dark = dark;
    }
}
