/*
 * An immutable record of playback progress for one lesson's media, identified by owner, course,
 * chapter, lesson and media key. matches compares only that identity. equals and hashCode cover
 * all nine fields. token digests every field except the reported position into a string. A failure
 * inside token is rethrown unchecked through sneakyThrow.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public final class VideoProgressCheckpoint {
    public final long ownerUserId;
    public final long courseId;
    public final long chapterId;
    public final long lessonId;
    public final long positionMs;
    public final long durationMs;
    public final long reportedPositionMs;
    public final String mediaKey;
    public final long updatedAtMs;

    public VideoProgressCheckpoint(long ownerUserId, long courseId, long chapterId, long lessonId, String mediaKey, long positionMs, long durationMs, long reportedPositionMs, long updatedAtMs) {
        this.ownerUserId = ownerUserId;
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.lessonId = lessonId;
        this.mediaKey = mediaKey;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.reportedPositionMs = reportedPositionMs;
        this.updatedAtMs = updatedAtMs;
    }

    /**
     * Positions and timestamps are ignored, so checkpoints with different progress still match the
     * same lesson.
     */
    public final boolean matches(long ownerUserId, long courseId, long chapterId, long lessonId, String mediaKey) {
        return this.ownerUserId == ownerUserId
                && this.courseId == courseId
                && this.chapterId == chapterId
                && this.lessonId == lessonId
                && Guards.areEqual(this.mediaKey, mediaKey);
    }

    // SHA-256 of the checkpoint fields joined with ":"; the reported position is not part of it.
    public final String token() {
        try {
            // Example: owner 7, course 1, chapter 2, lesson 3, key "k", position 5000, duration
            // 60000 and update time 100 join to "7:1:2:3:k:5000:60000:100". Changing any one of
            // these changes the input to the digest.
            List parts = ArrayUtils.listOf(
                    new Object[]{
                            this.ownerUserId,
                            this.courseId,
                            this.chapterId,
                            this.lessonId,
                            this.mediaKey,
                            this.positionMs,
                            this.durationMs,
                            this.updatedAtMs
                    }
            );
            // The UTF-8 bytes are hashed, and ByteStrings.encode turns the digest into the
            // returned string with the given ByteMapper.
            return ByteStrings.encode(
                    MessageDigest.getInstance("SHA-256").digest(CollectionUtils.joinToString(parts, ":", null, null, null, 62).getBytes(StandardCharsets.UTF_8)), "",
                    new ByteMapper(12), 30
            );
        } catch (Throwable thrown) {
            // Checked exceptions from the digest lookup leave this method without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoProgressCheckpoint)) {
            return false;
        }
        VideoProgressCheckpoint checkpoint = (VideoProgressCheckpoint) other;
        if (ownerUserId != checkpoint.ownerUserId) {
            return false;
        }
        if (courseId != checkpoint.courseId) {
            return false;
        }
        if (chapterId != checkpoint.chapterId) {
            return false;
        }
        if (lessonId != checkpoint.lessonId) {
            return false;
        }
        if (!Guards.areEqual(mediaKey, checkpoint.mediaKey)) {
            return false;
        }
        if (positionMs != checkpoint.positionMs) {
            return false;
        }
        if (durationMs != checkpoint.durationMs) {
            return false;
        }
        if (reportedPositionMs != checkpoint.reportedPositionMs) {
            return false;
        }
        return updatedAtMs == checkpoint.updatedAtMs;
    }

    @Override
    public final int hashCode() {
        // A multiply-by-31 chain over the same nine fields as equals, so equal checkpoints hash
        // equally. mediaKey is folded in through HashUtils.combine.
        int result = Long.hashCode(ownerUserId) * 31;
        result = (Long.hashCode(courseId) + result) * 31;
        result = (Long.hashCode(chapterId) + result) * 31;
        result = HashUtils.combine((Long.hashCode(lessonId) + result) * 31, 31, mediaKey);
        result = (Long.hashCode(positionMs) + result) * 31;
        result = (Long.hashCode(durationMs) + result) * 31;
        result = (Long.hashCode(reportedPositionMs) + result) * 31;
        return Long.hashCode(updatedAtMs) + result;
    }

    @Override
    public final String toString() {
        return "VideoProgressCheckpoint(ownerUserId=" + ownerUserId + ", courseId=" + courseId + ", chapterId=" + chapterId + ", lessonId=" + lessonId
                + ", mediaKey=" + mediaKey + ", positionMs=" + positionMs + ", durationMs=" + durationMs + ", reportedPositionMs=" + reportedPositionMs
                + ", updatedAtMs=" + updatedAtMs + ")";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
