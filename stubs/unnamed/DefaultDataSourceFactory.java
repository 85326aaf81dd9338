package unnamed;

import android.content.Context;

/** Stand-in for Media3's DefaultDataSource.Factory (id 19), the upstream for cache misses. */
public final class DefaultDataSourceFactory {
    public final int id;
    public final Context context;

    public DefaultDataSourceFactory(int id, Context context) {
        this.id = id;
        this.context = context;
    }
}
