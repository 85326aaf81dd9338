/*
 * Switches light status and navigation bar appearance on API 30 and up through the window's insets
 * controller, one appearance bit at a time.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** API 30 and up: the window's insets controller. */
public final class ApiLevel30WindowController extends WindowController {
    public final Window window;

    public ApiLevel30WindowController(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void setAppearance(int appearance, boolean on) {
        // The second argument is a mask, so only this bit changes: on writes the bit, off writes 0
        // there, and other appearance bits stay as they were.
        window.getInsetsController().setSystemBarsAppearance(on ? appearance : 0, appearance);
    }
}
