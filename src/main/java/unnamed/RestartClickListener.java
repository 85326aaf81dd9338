package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.Button;

/**
 * Turns the video screen between portrait and landscape. The activity restarts in the new
 * orientation and resumes from its saved state; the button stays off until then.
 */
public final class RestartClickListener implements android.view.View.OnClickListener {
    public final Activity activity;
    public final Button button;

    public RestartClickListener(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(android.view.View view) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        button.setEnabled(false);
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
