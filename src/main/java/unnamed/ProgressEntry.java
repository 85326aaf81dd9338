/*
 * A plain value record for one progress row; ProgressStore converts lists of it to and from JSON
 * with toJson and fromJson, and finds an item's row with matches.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Where one user stopped in one audio item. */
public final class ProgressEntry {
    public final long userId;
    public final long productId;
    public final long chapterId;
    public final long mediaId;
    public final String mediaKey;
    public final long positionMs;
    public final long durationMs;
    public final long updatedAtMs;

    public ProgressEntry(long userId, long productId, long chapterId, long mediaId, String mediaKey,
                         long positionMs, long durationMs, long updatedAtMs) {
        this.userId = userId;
        this.productId = productId;
        this.chapterId = chapterId;
        this.mediaId = mediaId;
        this.mediaKey = mediaKey;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.updatedAtMs = updatedAtMs;
    }

    public final long positionMs() {
        return positionMs;
    }

    /** Same user, product, chapter, item and URL hash. */
    public final boolean matches(long userId, long productId, long chapterId, long mediaId, String mediaKey) {
        // All five identifiers must agree; position, duration and time are not compared, so two
        // entries for one item at different positions both match.
        return this.userId == userId && this.productId == productId && this.chapterId == chapterId
                && this.mediaId == mediaId && Guards.areEqual(this.mediaKey, mediaKey);
    }

    public final JSONObject toJson() throws JSONException {
        // These keys must stay the same as the ones fromJson reads, or saved lists stop loading.
        return new JSONObject().put("userId", userId).put("productId", productId).put("chapterId", chapterId)
                .put("mediaId", mediaId).put("mediaKey", mediaKey).put("positionMs", positionMs)
                .put("durationMs", durationMs).put("updatedAtMs", updatedAtMs);
    }

    public static ProgressEntry fromJson(JSONObject json) throws JSONException {
        // A missing or non-numeric key throws JSONException; ProgressStore.loadAll then discards
        // the whole list, not just this row.
        return new ProgressEntry(json.getLong("userId"), json.getLong("productId"), json.getLong("chapterId"),
                json.getLong("mediaId"), json.getString("mediaKey"), json.getLong("positionMs"),
                json.getLong("durationMs"), json.getLong("updatedAtMs"));
    }
}
