package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for Media3's StandaloneDatabaseProvider: the database that keeps cache metadata. */
public final class CacheDatabaseProvider extends SQLiteOpenHelper {
    public CacheDatabaseProvider(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Media3's StandaloneDatabaseProvider creates no tables on create; this stub creates
        // cache_metadata.
        db.execSQL("CREATE TABLE cache_metadata (cache_key TEXT NOT NULL, name TEXT NOT NULL, value BLOB,"
                + " PRIMARY KEY (cache_key, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
