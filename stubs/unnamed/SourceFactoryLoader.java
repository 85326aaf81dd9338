package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Media3's per-type media source factory cache, bound to one data source factory. */
public final class SourceFactoryLoader {
    public TrackConfig trackConfig;
    public final Map suppliers = new HashMap();
    public final Map factories = new HashMap();
}
