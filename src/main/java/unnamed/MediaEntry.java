package unnamed;

import java.util.Map;

/** One accepted album item: its map from the call, with its id and chapter parsed. */
public final class MediaEntry {
    public final Map map;
    public final Object id;
    public final Object chapterId;

    public MediaEntry(Map map, Long id, Long chapterId) {
        this.map = map;
        this.id = id;
        this.chapterId = chapterId;
    }
}
