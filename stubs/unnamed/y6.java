package unnamed;

import android.content.Context;

/** Stand-in for Media3's DefaultDataSource.Factory (id 19), the upstream for cache misses. */
public final class y6 {
    public final int id;
    public final Context context;

    public y6(int id, Context context) {
        this.id = id;
        this.context = context;
    }
}
