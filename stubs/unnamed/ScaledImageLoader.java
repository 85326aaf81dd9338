/*
 * Only stores its constructor arguments; it loads and scales nothing.
 */
package unnamed;

import android.content.Context;

/** Stand-in for Media3's bitmap loader that caps a bitmap's size. */
public final class ScaledImageLoader implements ImageLoader {
    public final Context context;
    public final ImageLoader loader;
    public int maxDimension;

    public ScaledImageLoader(Context context) {
        this.context = context;
        this.loader = null;
    }

    public ScaledImageLoader(ImageLoader loader, int maxDimension) {
        this.context = null;
        this.loader = loader;
        this.maxDimension = maxDimension;
    }
}
