package unnamed;

import android.view.View;
import android.view.Window;

/** API 26 to 29: both bars through the decor view's flags. */
public final class ApiLevel26WindowController extends LegacyWindowController {
    public ApiLevel26WindowController(Window window) {
        super(window);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
