/*
 * Both modes use the same private preferences file through SettingsStore: the audio list as one
 * JSON array under one key, the video checkpoint as one JSON object under another. Callers load
 * the whole list, change it and write it back with saveAll; positionFor picks its source by mode.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved playback positions in the settings store. Mode 0 is the audio progress list; mode 1 is the
 * one video checkpoint. Unreadable stored text reads as nothing saved.
 */
public final class ProgressStore {
    /** Held around every read-change-write of the audio list. */
    public static final Object LOCK = new Object();
    public final SettingsStore store;
    public final int mode;

    public ProgressStore(Context context, int mode) {
        // The 0 here is the preferences file mode, not this store's mode.
        this.store = new SettingsStore(context, 0);
        this.mode = mode;
    }

    public final List<ProgressEntry> loadAll() {
        List<ProgressEntry> entries = new ArrayList<>();
        String saved = store.getString("media_progress_v1");
        try {
            // No saved text reads as an empty array.
            JSONArray array = new JSONArray(saved != null ? saved : "[]");
            for (int index = 0; index < array.length(); index++) {
                entries.add(ProgressEntry.fromJson(array.getJSONObject(index)));
            }
        } catch (JSONException e) {
            // One bad row empties the result, so callers see nothing saved rather than a partial
            // list.
            entries.clear();
        }
        return entries;
    }

    public final void saveAll(List entries) {
        JSONArray array = new JSONArray();
        try {
            for (Object entry : entries) {
                array.put(((ProgressEntry) entry).toJson());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Replaces the stored array outright; entries missing from the given list are gone.
        store.putString("media_progress_v1", array.toString());
    }

    /** Where to resume the identified item: the saved position, or 0 when nothing matches. */
    public final long positionFor(long ownerUserId, long productId, long chapterId, long mediaId, String mediaKey) {
        // Mode 1 consults only the checkpoint; any other mode scans the audio list.
        if (mode == 1) {
            VideoProgressCheckpoint checkpoint = loadCheckpoint();
            return checkpoint != null && checkpoint.matches(ownerUserId, productId, chapterId, mediaId, mediaKey)
                    ? checkpoint.positionMs : 0L;
        }
        for (ProgressEntry entry : loadAll()) {
            if (entry.matches(ownerUserId, productId, chapterId, mediaId, mediaKey)) {
                // The first matching entry wins; if the list holds two for the same item, the
                // earlier one's position is returned.
                return entry.positionMs;
            }
        }
        return 0L;
    }

    public final VideoProgressCheckpoint loadCheckpoint() {
        String saved = store.getString("video_progress_checkpoint_v1");
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            // The stored names courseId and lessonId fill the checkpoint's second and fourth
            // fields, the places where positionFor passes productId and mediaId to matches.
            return new VideoProgressCheckpoint(json.getLong("ownerUserId"), json.getLong("courseId"),
                    json.getLong("chapterId"), json.getLong("lessonId"), json.getString("mediaKey"),
                    json.getLong("positionMs"), json.getLong("durationMs"), json.getLong("reportedPositionMs"),
                    json.getLong("updatedAtMs"));
        } catch (JSONException e) {
            // Unreadable or incomplete text reads as no checkpoint, so positionFor returns 0.
            return null;
        }
    }

    public static String serialize(VideoProgressCheckpoint checkpoint) {
        try {
            return new JSONObject().put("ownerUserId", checkpoint.ownerUserId).put("courseId", checkpoint.courseId)
                    .put("chapterId", checkpoint.chapterId).put("lessonId", checkpoint.lessonId)
                    .put("mediaKey", checkpoint.mediaKey).put("positionMs", checkpoint.positionMs)
                    .put("durationMs", checkpoint.durationMs).put("reportedPositionMs", checkpoint.reportedPositionMs)
                    .put("updatedAtMs", checkpoint.updatedAtMs).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
