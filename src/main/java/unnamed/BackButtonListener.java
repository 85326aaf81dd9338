package unnamed;

import android.app.Activity;
import android.view.View;

import com.obrario.pendargah.VideoActivity;

/**
 * Screen buttons. Ids 0 (the video's back button) and 2 (the checkout's back button) finish the
 * screen; id 1 pauses or resumes the video.
 */
public final class BackButtonListener implements View.OnClickListener {
    public final Activity activity;
    public final int id;

    public BackButtonListener(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
            case 2:
                activity.finish();
                break;
            case 1:
                Player player = ((VideoActivity) activity).player;
                player.setPlayWhenReady(!player.isPlayWhenReady());
                break;
            default:
                throw new UnhandledStatusError();
        }
    }
}
