package unnamed;

import android.content.Context;

/** Stand-in for Media3's DefaultMediaSourceFactory: which data source factory items load through. */
public final class SessionBuilder {
    public final Context context;
    public TrackConfig requestConfig;
    public final SourceFactoryLoader sourceLoader = new SourceFactoryLoader();

    public SessionBuilder(Context context) {
        this.context = context;
    }
}
