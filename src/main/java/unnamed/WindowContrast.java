package unnamed;

import android.view.Window;

/** API 29 and up: no contrast scrim behind the system bars, so their colour shows as set. */
public final class WindowContrast {
    private WindowContrast() {
    }

    public static void clearStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void clearNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
