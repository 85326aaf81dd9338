package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one private preferences file: saved shop cookies, the media user, audio progress and
 * the video checkpoint, each as text.
 */
public final class SettingsStore {
    public final SharedPreferences preferences;

    /** The mode is the preferences file mode; 0 is private. */
    public SettingsStore(Context context, int mode) {
        this.preferences = context.getSharedPreferences("pendargah_settings", mode);
    }

    public final String getString(String key) {
        return preferences.getString(key, null);
    }

    public final void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public final void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
