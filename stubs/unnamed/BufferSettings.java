/*
 * Holds only a context; unlike Media3's DataSourceBitmapLoader, this stub loads nothing.
 */
package unnamed;

import android.content.Context;

/** Stand-in for Media3's DataSourceBitmapLoader. */
public final class BufferSettings implements ImageLoader {
    public final Context context;

    public BufferSettings(Context context) {
        this.context = context;
    }
}
