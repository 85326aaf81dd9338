package unnamed;

import android.view.View;
import android.view.Window;

/** Before API 26: light status bars through the decor view's flags; no light navigation bar. */
public class LegacyWindowController extends WindowController {
    public final Window window;

    public LegacyWindowController(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        // The navigation bar has no light appearance before API 26.
    }

    protected final void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
