package unnamed;

import android.view.Window;

/** Lets a full-screen window's own colour show behind both system bars (API 29 and up). */
public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void apply(Window window) {
        WindowContrast.clearStatusBarContrast(window);
        WindowContrast.clearNavigationBarContrast(window);
    }
}
