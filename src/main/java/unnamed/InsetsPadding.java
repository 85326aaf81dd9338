package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads a root view clear of the system bars and the display cutout. Id 8 (the video screen) stops
 * there; id 16 (the checkout's web forms) also keeps clear of the keyboard.
 */
public final class InsetsPadding implements View.OnApplyWindowInsetsListener {
    public final int id;

    public InsetsPadding(int id) {
        this.id = id;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int types = WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()
                    | (id == 16 ? WindowInsets.Type.ime() : 0);
            Insets padding = insets.getInsets(types);
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return insets;
    }
}
