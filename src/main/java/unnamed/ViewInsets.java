package unnamed;

import android.view.View;

public final class ViewInsets {
    private ViewInsets() {
    }

    /** Installs the insets listener and asks for the insets to be applied again. */
    public static void apply(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
        view.requestApplyInsets();
    }
}
