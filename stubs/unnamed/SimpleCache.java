package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Media3's SimpleCache. Each key's bytes lie in files under the cache folder, one file
 * a span named by its position; each key's metadata lies in the database, so another process sees
 * both.
 */
public final class SimpleCache {
    public final File directory;
    public final MediaCacheEvictor evictor;
    public final CacheDatabaseProvider databaseProvider;

    public SimpleCache(File directory, MediaCacheEvictor evictor, CacheDatabaseProvider databaseProvider) {
        this.directory = directory;
        this.evictor = evictor;
        this.databaseProvider = databaseProvider;
        directory.mkdirs();
    }

    /** Every key with bytes or metadata. */
    public synchronized HashSet getKeys() {
        HashSet<String> keys = new HashSet<>();
        String[] folders = directory.list();
        for (String folder : folders != null ? folders : new String[0]) {
            keys.add(URLDecoder.decode(folder, StandardCharsets.UTF_8));
        }
        try (Cursor cursor = databaseProvider.getReadableDatabase()
                .rawQuery("SELECT DISTINCT cache_key FROM cache_metadata", null)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    /** The key's metadata; empty when it has none. */
    public synchronized CacheEntry getContentMetadata(String key) {
        Map<String, byte[]> values = new HashMap<>();
        try (Cursor cursor = databaseProvider.getReadableDatabase()
                .rawQuery("SELECT name, value FROM cache_metadata WHERE cache_key = ?", new String[]{key})) {
            while (cursor.moveToNext()) {
                values.put(cursor.getString(0), cursor.getBlob(1));
            }
        }
        return new CacheEntry(values);
    }

    /** Stores the values with the key, replacing earlier ones of the same name. */
    public synchronized void applyContentMetadataMutations(String key, MetadataMutations mutations) {
        SQLiteDatabase db = databaseProvider.getWritableDatabase();
        for (Map.Entry<String, byte[]> edit : mutations.edits.entrySet()) {
            ContentValues row = new ContentValues();
            row.put("cache_key", key);
            row.put("name", edit.getKey());
            row.put("value", edit.getValue());
            db.insertWithOnConflict("cache_metadata", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The key's spans by position. */
    public synchronized List<CacheSpan> getCachedSpans(String key) {
        List<CacheSpan> spans = new ArrayList<>();
        File[] files = folder(key).listFiles((dir, name) -> name.endsWith(".span"));
        for (File file : files != null ? files : new File[0]) {
            long position = Long.parseLong(file.getName().substring(0, file.getName().length() - 5));
            spans.add(new CacheSpan(key, position, file.length(), file));
        }
        spans.sort((first, second) -> Long.compare(first.position, second.position));
        return spans;
    }

    /** True when the spans cover the first length bytes without a gap. */
    public synchronized boolean isCached(long length, String key) {
        long covered = 0L;
        for (CacheSpan span : getCachedSpans(key)) {
            if (span.position > covered) {
                break;
            }
            covered = Math.max(covered, span.position + span.length);
        }
        return covered >= length;
    }

    /** A file to write the key's bytes from the position into; commitFile adds it to the cache. */
    public synchronized File startFile(String key, long position) {
        File folder = folder(key);
        folder.mkdirs();
        return new File(folder, position + ".part");
    }

    public synchronized void commitFile(File file) {
        String name = file.getName();
        file.renameTo(new File(file.getParentFile(), name.substring(0, name.length() - 5) + ".span"));
    }

    /** Removes the key's bytes and metadata. */
    public synchronized void removeResource(String key) {
        File[] files = folder(key).listFiles();
        for (File file : files != null ? files : new File[0]) {
            file.delete();
        }
        folder(key).delete();
        databaseProvider.getWritableDatabase().delete("cache_metadata", "cache_key = ?", new String[]{key});
    }

    private File folder(String key) {
        return new File(directory, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }
}
