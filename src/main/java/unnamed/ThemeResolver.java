package unnamed;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * Mode "light" or "dark" decides alone; any other mode is "system", where the app's brightness
     * ("light" or "dark") decides, and without one the system's night flag.
     */
    public static ThemeSelection resolve(String mode, String brightness, boolean systemNight) {
        ThemeMode themeMode = "light".equals(mode) ? ThemeMode.LIGHT
                : "dark".equals(mode) ? ThemeMode.DARK : ThemeMode.SYSTEM;
        boolean dark = themeMode == ThemeMode.DARK || themeMode == ThemeMode.SYSTEM
                && ("dark".equals(brightness) || !"light".equals(brightness) && systemNight);
        return new ThemeSelection(themeMode, dark);
    }
}
