package unnamed;

/** The asked-for theme mode and whether the screen is dark. */
public final class ThemeSelection {
    public final ThemeMode palette;
    public final boolean dark;

    public ThemeSelection(ThemeMode palette, boolean dark) {
        this.palette = palette;
        this.dark = dark;
    }
}
