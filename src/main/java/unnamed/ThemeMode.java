package unnamed;

/** The theme the app asked for; value is what the extras and the shop's theme cookie carry. */
public enum ThemeMode {
    LIGHT("light"),
    DARK("dark"),
    SYSTEM("system");

    public final String value;

    ThemeMode(String value) {
        this.value = value;
    }
}
